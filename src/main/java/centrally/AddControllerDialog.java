/*
 * Builds a modal dialog that asks for an address and a port, then hands both to an
 * AddControllerWorker when OK is pressed. The constructor runs jbInit, which lays out three rows,
 * sizes the window and centres it over the parent frame, and finally calls show. Because of that,
 * the constructor returns only after the dialog is closed. The worker keeps a reference to this
 * dialog and reads its text fields, parent and handler fields directly, so those fields stay
 * package-visible.
 */
package centrally;

import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class AddControllerDialog extends JDialog {
    MainFrame parent;
    RootAgentHandler handler;

    VerticalFlowLayout vlayThis = new VerticalFlowLayout();
    JPanel panIp = new JPanel();
    JPanel panPort = new JPanel();
    FlowLayout flayIp = new FlowLayout();
    FlowLayout flayPort = new FlowLayout();
    JPanel panButton = new JPanel();
    FlowLayout flayButton = new FlowLayout();
    JLabel labIp = new JLabel();
    JTextField txtIp = new JTextField();
    JLabel labPort = new JLabel();
    JTextField txtPort = new JTextField();
    JButton butCancel = new JButton();
    JButton butOk = new JButton();
    /**
     * Not assigned in this class. The worker calls the static showMessageDialog through it, which
     * Java binds by type rather than by the reference's value.
     */
    JOptionPane msg;

    public AddControllerDialog(MainFrame parent, RootAgentHandler handler) {
        // The dialog is modal, so show blocks until dispose. The title text is looked up by key
        // from the parent frame.
        super(parent, parent.getProperty("dlgAddCtlrIpTitle"), true);
        this.parent = parent;
        this.handler = handler;
        try {
            jbInit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    void butCancel_actionPerformed(ActionEvent e) {
        dispose();
    }

    void butOk_actionPerformed(ActionEvent e) {
        (new AddControllerWorker(this)).start();
        // The dialog is disposed straight after the worker starts, so any error in the address,
        // the port or the add call is reported by the worker, not here.
        dispose();
    }

    private void jbInit() throws Exception {
        getContentPane().setLayout(vlayThis);
        panIp.setLayout(flayIp);
        panPort.setLayout(flayPort);
        panButton.setDebugGraphicsOptions(0);
        panButton.setLayout(flayButton);
        flayIp.setAlignment(FlowLayout.LEFT);
        flayPort.setAlignment(FlowLayout.LEFT);
        labIp.setPreferredSize(new Dimension(25, 17));
        labIp.setText(parent.getProperty("dlgAddCtlrIpLabel"));
        labPort.setPreferredSize(new Dimension(25, 17));
        labPort.setText(parent.getProperty("dlgAddCtlrPortLabel"));
        // The port field is prefilled so a user can press OK after typing only the address.
        txtPort.setText("58632");
        butCancel.setText(parent.getProperty("ButCancel"));
        butCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                butCancel_actionPerformed(e);
            }
        });
        butOk.setText(parent.getProperty("ButOk"));
        butOk.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                butOk_actionPerformed(e);
            }
        });
        txtIp.setPreferredSize(new Dimension(200, 22));
        txtPort.setPreferredSize(new Dimension(200, 22));
        getContentPane().add(panIp, null);
        panIp.add(labIp, null);
        panIp.add(txtIp, null);
        getContentPane().add(panPort, null);
        panPort.add(labPort, null);
        panPort.add(txtPort, null);
        getContentPane().add(panButton, null);
        panButton.add(butOk, null);
        panButton.add(butCancel, null);
        pack();
        // This fixed size replaces whatever pack computed from the preferred sizes.
        setSize(new Dimension(270, 175));
        Dimension parentSize = parent.getSize();
        Dimension mySize = getSize();
        // Centres the dialog over the parent: an 800x600 parent at (100,50) gives x =
        // 100+(800-270)/2 = 365 and y = 50+(600-175)/2 = 262.
        setLocation(parent.getX() + (parentSize.width - mySize.width) / 2,
                parent.getY() + (parentSize.height - mySize.height) / 2);
        // Because the dialog is modal this call blocks, which is why parent and handler must be
        // assigned before jbInit runs.
        show();
    }
}
