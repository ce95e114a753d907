/*
 * Drives the whole console end to end. start() copies the root agent's data file to a temp file,
 * launches rootagent.RootAgent in a separate JVM, waits until its port accepts, then calls
 * MainFrame.main and finds the frame and the first tab's handler. The tests share that static
 * state and run in name order, each relying on what earlier ones left behind, such as the
 * controller added in j6 or the agent restarted in j7. Helpers poll through waitFor and drive
 * dialogs by clicking on the event dispatch thread, then read or close the windows that appear.
 */
package centrally;

import autoraidclass.DeviceEntry;
import autoraidclass.IPEntry;
import autoraidclass.concurrent.CopyOnWriteArrayList;

import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.Iterator;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JToolTip;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import static org.junit.Assert.*;

/**
 * The jobs, run as the README starts them: the stand-in root agent on a copy of its data file,
 * then MainFrame.main with 127.0.0.1. Surefire runs this in target/, beside newRAIDMgr.jar.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class JobsTest {
    /**
     * A temporary copy, so j8 can rewrite the agent's data without touching the file under stubs.
     */
    static Path data;
    static Process agent;
    static MainFrame frame;
    static RootAgentHandler handler;

    abstract static class Condition {
        abstract boolean met() throws Exception;
    }

    /**
     * Checks up to 600 times with 100 ms sleeps, about 60 s in all, then fails the test. An
     * exception thrown by met() ends the wait at once.
     */
    static void waitFor(Condition condition) throws Exception {
        for (int i = 0; i < 600; i++) {
            if (condition.met()) return;
            Thread.sleep(100);
        }
        fail("timed out");
    }

    static Process startAgent() throws Exception {
        // Uses the running JVM's own java binary. The class path "classes" and the data path are
        // relative to the working directory.
        Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
                "classes", "rootagent.RootAgent", data.toString()).inheritIO().start();
        waitFor(new Condition() {
            boolean met() {
                try {
                    // The agent counts as up as soon as a connection to PROXY_PORT succeeds. The
                    // probe socket is closed at once.
                    new Socket("127.0.0.1", RootAgentHandler.PROXY_PORT).close();
                    return true;
                } catch (IOException ex) {
                    return false;
                }
            }
        });
        return process;
    }

    @BeforeClass
    public static void start() throws Exception {
        data = File.createTempFile("rootagent", ".txt").toPath();
        Files.copy(Paths.get("../stubs/rootagent/rootagent.txt"), data,
                StandardCopyOption.REPLACE_EXISTING);
        agent = startAgent();
        // main keeps no reference to its frame, so the frame is found among all frames. If there
        // were several MainFrames, the last one listed would win.
        MainFrame.main(new String[] {"127.0.0.1"});
        Frame[] frames = Frame.getFrames();
        for (int i = 0; i < frames.length; i++) {
            if (frames[i] instanceof MainFrame) frame = (MainFrame) frames[i];
        }
        // Tab 0 is the only tab, the one for 127.0.0.1.
        handler = ((RootAgentPanel) frame.tpanRootList.getComponentAt(0)).handler;
    }

    @AfterClass
    public static void stop() {
        // agent is reassigned in j7, so this destroys whichever agent process is current.
        agent.destroy();
    }

    static DevicePanel panel(int uid) {
        // Matches on uid only, ignoring the device's ip. It gives null when no panel has that uid,
        // which j6 relies on while waiting.
        for (Iterator it = handler.agentPanel.ctlrPanels.keySet().iterator(); it.hasNext();) {
            DeviceEntry device = (DeviceEntry) it.next();
            if (device.uid == uid) return (DevicePanel) handler.agentPanel.ctlrPanels.get(device);
        }
        return null;
    }

    /**
     * Gives the last showing window of the given type that was found, waiting up to the waitFor
     * limit for one to appear.
     */
    static Window window(final Class type) throws Exception {
        final Window[] found = new Window[1];
        waitFor(new Condition() {
            boolean met() {
                Window[] all = Window.getWindows();
                for (int i = 0; i < all.length; i++) {
                    if (all[i].isShowing() && type.isInstance(all[i])) found[0] = all[i];
                }
                return found[0] != null;
            }
        });
        return found[0];
    }

    /** Closes the message dialog that is showing, and gives its text. */
    static String message() throws Exception {
        final JOptionPane[] found = new JOptionPane[1];
        waitFor(new Condition() {
            boolean met() {
                Window[] all = Window.getWindows();
                for (int i = 0; i < all.length; i++) {
                    // A message dialog is taken to be a showing JDialog whose first content
                    // component is a JOptionPane. It is disposed as soon as it is found, so the
                    // next call waits for a new one.
                    if (all[i].isShowing() && all[i] instanceof JDialog
                            && ((JDialog) all[i]).getContentPane().getComponent(0) instanceof JOptionPane) {
                        found[0] = (JOptionPane) ((JDialog) all[i]).getContentPane().getComponent(0);
                        all[i].dispose();
                    }
                }
                return found[0] != null;
            }
        });
        return found[0].getMessage().toString();
    }

    static String addController(final String ip, final String port) throws Exception {
        // invokeLater, not invokeAndWait, lets this thread go on and wait for the dialog while the
        // click is handled.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                frame.mnuAddController.doClick();
            }
        });
        final AddControllerDialog dialog = (AddControllerDialog) window(AddControllerDialog.class);
        // The fields are filled and OK is clicked on the event dispatch thread. The result is then
        // read from the message dialog that follows.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                dialog.txtIp.setText(ip);
                dialog.txtPort.setText(port);
                dialog.butOk.doClick();
            }
        });
        return message();
    }

    @Test
    public void j1StartShowsTheSupportedControllersAndTheirErrors() throws Exception {
        waitFor(new Condition() {
            boolean met() {
                // Both texts are waited for, because the label and the tab title change only after
                // the agent has answered.
                return frame.labStatus.getText().equals("127.0.0.1: queried 3 controllers")
                        && frame.tpanRootList.getTitleAt(0).equals("127.0.0.1 (ready)");
            }
        });
        // uid 0 and the unsupported model get no panel
        assertEquals(3, handler.agentPanel.ctlrPanels.size());
        assertEquals(RootAgentHandler.STATUS_DEVICE_ERROR, panel(17).status);
        assertEquals(RootAgentHandler.STATUS_DEVICE_ERROR, panel(18).status);
        assertEquals(RootAgentHandler.STATUS_READY, panel(19).status);
        assertEquals(Arrays.asList(new String[] {"Name:Rack A", "ID:11", "IP:127.0.0.11"}),
                panel(17).devInfor);
        // three device lines, and rows for disks, temperature and events
        assertEquals(8 + 32 * 3 + 13 * 3,
                panel(17).myIconLabel.createToolTip().getPreferredSize().height);
    }

    @Test
    public void j2SetControllersKeepsKnownStatusAddsNewAndDropsMissing() {
        // A second handler that is never put in a tab. Only its controller map and its panel map
        // are checked.
        RootAgentHandler other = new RootAgentHandler(frame, new IPEntry("127.0.0.2"));
        // DeviceEntry equality is by uid and ip, so the fresh device(2) in the list equals b,
        // while device(3) is new and a is missing.
        DeviceEntry a = device(1), b = device(2);
        other.ctlrList.put(a, new Integer(RootAgentHandler.STATUS_READY));
        other.ctlrList.put(b, new Integer(RootAgentHandler.STATUS_READY));
        CopyOnWriteArrayList list = new CopyOnWriteArrayList();
        list.add(device(2));
        list.add(device(3));
        other.setControllers(list);
        assertEquals(2, other.ctlrList.size());
        assertEquals(new Integer(RootAgentHandler.STATUS_READY), other.ctlrList.get(b));
        // Lookup with a fresh device(3) works because an equal key finds the entry: the new
        // controller starts as CONNECTING, b keeps READY, and a is gone.
        assertEquals(new Integer(RootAgentHandler.STATUS_CONNECTING), other.ctlrList.get(device(3)));
        assertEquals(2, other.agentPanel.ctlrPanels.size());
    }

    static DeviceEntry device(int uid) {
        DeviceEntry device = new DeviceEntry();
        device.uid = uid;
        device.ip = "127.0.0.2" + uid;
        device.modelName = "RAID-A16";
        return device;
    }

    @Test
    public void j4ConnectStartsTheDeviceManager() throws Exception {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream stdout = System.out;
        // stdout is swapped for a buffer so the wait below can find the expected line. The finally
        // block restores it even when the wait fails.
        System.setOut(new PrintStream(out, true));
        try {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    panel(17).actionPerformed_MnuConnect(null);
                }
            });
            final ConnectDialog dialog = (ConnectDialog) window(ConnectDialog.class);
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    dialog.cbxUsrLv.setSelectedIndex(1);
                    // The password contains a space and a quote, and the expected line shows it
                    // passed through unchanged as one argument.
                    dialog.txtPassword.setText("my pass'word");
                    dialog.butConnect.doClick();
                }
            });
            waitFor(new Condition() {
                boolean met() {
                    return out.toString().contains(
                            "OUTPUT>MainApp [17, 127.0.0.11, 0, 58632, false, 1, my pass'word]");
                }
            });
        } finally {
            System.setOut(stdout);
        }
    }

    @Test
    public void j5ViewEventListsValidEventsAndMarksThemSeen() throws Exception {
        // Panel 18 is expected to have events and panel 19 none, by the counts checked below.
        final DevicePanel withEvents = panel(18), withNone = panel(19);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // the tooltip shows new events twice, then View Event: the events come once
                JToolTip tip = withEvents.myIconLabel.createToolTip();
                tip.setSize(tip.getPreferredSize());
                Graphics g = new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB).getGraphics();
                tip.paint(g);
                tip.paint(g);
                withEvents.actionPerformed_MnuViewEvent(null);
                withNone.actionPerformed_MnuViewEvent(null);
            }
        });
        // Both dialogs must open, including the one for the controller without events.
        assertTrue(withEvents.evtPane.isShowing() && withNone.evtPane.isShowing());
        // the next refresh finds only events, all of them seen
        waitFor(new Condition() {
            boolean met() {
                return withEvents.status == RootAgentHandler.STATUS_READY;
            }
        });
        // Two lines in the list, and none for the other panel.
        assertEquals(2, withEvents.evtPane.lstEventModel.size());
        assertEquals(0, withNone.evtPane.lstEventModel.size());
        withEvents.evtPane.dispose();
        withNone.evtPane.dispose();
    }

    @Test
    public void j6AddControllerChecksTheAddressThenAsksTheAgent() throws Exception {
        // An empty address gives the ip error and a non-numeric port gives the port error, without
        // the agent being asked.
        assertEquals(frame.getProperty("dlgAddCtlrErr_ip"), addController("", "58632"));
        assertEquals(frame.getProperty("dlgAddCtlrErr_port"), addController("127.0.0.16", "x"));
        // The first add succeeds. The same address again is refused, since rootagent.RootAgent
        // throws once a controller is already watched.
        assertEquals("Controller 127.0.0.16 was added.", addController("127.0.0.16", "58632"));
        assertEquals("Controller 127.0.0.16 could not be added.",
                addController("127.0.0.16", "58632"));
        // The added controller appears as uid 21 only after a later refresh has queried the agent.
        waitFor(new Condition() {
            boolean met() {
                return panel(21) != null;
            }
        });
    }

    @Test
    public void j7AgentLostClearsTheTabAndBackBringsTheSamePanels() throws Exception {
        // Kept so that assertSame can show the handler reuses the same DevicePanel object once the
        // agent is back.
        DevicePanel before = panel(17);
        agent.destroy();
        waitFor(new Condition() {
            boolean met() {
                return handler.getStatus() == RootAgentHandler.STATUS_OFFLINE
                        && handler.agentPanel.mainPanel2.getComponentCount() == 0
                        && frame.tpanRootList.getTitleAt(0).equals("127.0.0.1 (offline)");
            }
        });
        agent = startAgent();
        waitFor(new Condition() {
            boolean met() {
                return handler.agentPanel.mainPanel2.getComponentCount() == 3;
            }
        });
        assertSame(before, panel(17));
    }

    @Test
    public void j8RefreshShowsWhatChangedAtTheAgent() throws Exception {
        String text = new String(Files.readAllBytes(data), "UTF-8");
        // Puts "201=1" at the start of Rack C's count field. The agent reads the file anew for
        // each request, so the next refresh reports the error.
        Files.write(data, text.replace(";Rack C;yes;", ";Rack C;yes;201=1").getBytes("UTF-8"));
        waitFor(new Condition() {
            boolean met() {
                return panel(19).status == RootAgentHandler.STATUS_DEVICE_ERROR;
            }
        });
    }

    @Test
    public void j9RemoveTakesTheTabAway() throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // The asserts follow directly after invokeAndWait, so remove() must take the tab
                // away and set OFFLINE before the click returns.
                frame.mnuRemoveRootAgent.doClick();
            }
        });
        assertEquals(0, frame.tpanRootList.getTabCount());
        assertEquals(RootAgentHandler.STATUS_OFFLINE, handler.getStatus());
    }
}
