/*
 * Builds the console's main window: one tab per root agent, each holding a RootAgentPanel whose
 * handler talks to that agent, with a status label below and a menu that adds a controller to, or
 * removes, the selected tab's agent. Texts, tab status names and the list of supported models come
 * from centrally.properties on the classpath, which is loaded before the window is built. main()
 * creates the tabs, shows the frame and starts a timer that refreshes at once and then every 10 s,
 * making each handler connect and query. setJTabbedPaneInfo retitles a tab as "address (status
 * text)".
 */
package centrally;

import autoraidclass.IPEntry;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.Arrays;
import java.util.Properties;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.Timer;

public class MainFrame extends JFrame {

    static Color mainBackground = Color.white;
    static Color buttonColor = new Color(230, 230, 230);

    /**
     * getProperty returns null for any key that this file lacks.
     */
    Properties props = new Properties();
    BorderLayout blayThis = new BorderLayout();
    JTabbedPane tpanRootList = new JTabbedPane();
    JLabel labStatus = new JLabel(" ");
    JMenuBar mbarThis = new JMenuBar();
    JMenu mnuRootAgent = new JMenu();
    JMenuItem mnuAddController = new JMenuItem();
    JMenuItem mnuRemoveRootAgent = new JMenuItem();
    // Keeps every tab's handler connected and queried, at start and then every 10 s.
    Timer timRefresh = new Timer(10000, new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            refresh();
        }
    });

    public MainFrame() {
        try {
            // If the resource can't be loaded, the exception also skips jbInit, because both are
            // in the same try, so the frame gets no layout, tabs, status label or menu.
            props.load(MainFrame.class.getResourceAsStream("/centrally.properties"));
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a tab for each root agent address given.
     */
    public static void main(String[] args) {
        MainFrame frame = new MainFrame();
        for (int i = 0; i < args.length; i++) {
            // Each argument is one root agent address. The tab is titled with the bare address
            // first, and setJTabbedPaneInfo then adds the status.
            IPEntry ip = new IPEntry(args[i]);
            RootAgentHandler handler = new RootAgentHandler(frame, ip);
            // Every tab component must be a RootAgentPanel, because the resize listener, the menu
            // actions, refresh and setJTabbedPaneInfo all cast to it.
            frame.tpanRootList.addTab(ip.ip, handler.agentPanel);
            frame.setJTabbedPaneInfo(ip, handler.getStatus());
        }
        frame.setVisible(true);
        // The timer starts only after all tabs exist. Its initial delay of 0, set in jbInit, makes
        // the first refresh run at once.
        frame.timRefresh.start();
    }

    public ImageIcon getImageIcon(String name) {
        return new ImageIcon(MainFrame.class.getResource("/images/" + name + ".png"));
    }

    public int getModelSupport(String modelName) {
        // The list is split on commas with no trimming, so with "A,B" the model "B" gives 1, but
        // with "A, B" the entry is " B" and "B" gives 0. A missing supportModels key gives null
        // here, and split then throws.
        return Arrays.asList(getProperty("supportModels").split(",")).contains(modelName) ? 1 : 0;
    }

    public String getProperty(String key) {
        return props.getProperty(key);
    }

    private void jbInit() throws Exception {
        setTitle(getProperty("frameTitle"));
        setDefaultCloseOperation(EXIT_ON_CLOSE);
        getContentPane().setLayout(blayThis);
        getContentPane().add(tpanRootList, BorderLayout.CENTER);
        getContentPane().add(labStatus, BorderLayout.SOUTH);
        mnuRootAgent.setText(getProperty("menuRootAgent"));
        mnuAddController.setText(getProperty("menuAddController"));
        mnuAddController.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                mnuAddController_actionPerformed(e);
            }
        });
        mnuRemoveRootAgent.setText(getProperty("menuRemoveRootAgent"));
        mnuRemoveRootAgent.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                mnuRemoveRootAgent_actionPerformed(e);
            }
        });
        mnuRootAgent.add(mnuAddController);
        mnuRootAgent.add(mnuRemoveRootAgent);
        mbarThis.add(mnuRootAgent);
        setJMenuBar(mbarThis);
        addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent e) {
                // On every resize, each tab's panel lays out its controller panels again for the
                // new frame size.
                for (int i = 0; i < tpanRootList.getTabCount(); i++) {
                    ((RootAgentPanel) tpanRootList.getComponentAt(i)).drawCtlrPanels(getSize());
                }
                tpanRootList.revalidate();
            }
        });
        timRefresh.setInitialDelay(0);
        setSize(800, 600);
    }

    void mnuAddController_actionPerformed(ActionEvent e) {
        // Acts on the selected tab, so there must be one. With no tabs, getSelectedComponent gives
        // null and the cast is followed by a NullPointerException.
        new AddControllerDialog(this, ((RootAgentPanel) tpanRootList.getSelectedComponent()).handler);
    }

    void mnuRemoveRootAgent_actionPerformed(ActionEvent e) {
        ((RootAgentPanel) tpanRootList.getSelectedComponent()).handler.remove();
    }

    /**
     * Runs on the event dispatch thread, because a Swing Timer fires its listener there. Each
     * handler gets connect() before query().
     */
    void refresh() {
        for (int i = 0; i < tpanRootList.getTabCount(); i++) {
            RootAgentHandler handler = ((RootAgentPanel) tpanRootList.getComponentAt(i)).handler;
            handler.connect();
            handler.query();
        }
    }

    /**
     * Shows the handler's status (RootAgentHandler.STATUS_*) on its root agent's tab, and lets
     * the tab show what the handler has changed in its panel.
     */
    public void setJTabbedPaneInfo(IPEntry ip, int status) {
        for (int i = 0; i < tpanRootList.getTabCount(); i++) {
            // Compares by identity, so only the very IPEntry held by the handler matches. A new
            // IPEntry with the same address retitles nothing.
            if (((RootAgentPanel) tpanRootList.getComponentAt(i)).handler.ip == ip) {
                tpanRootList.setTitleAt(i, ip.ip + " (" + getProperty("tabStatus" + status) + ")");
            }
        }
        tpanRootList.revalidate();
        tpanRootList.repaint();
    }
}
