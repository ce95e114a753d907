/*
 * Shows a modal dialog, titled with the chosen device, where the user picks one of three access
 * levels and types a password. Connect starts a ConnectWorker and closes the dialog. The worker
 * reads the device entry, the combo box index and the password field from this dialog, so those
 * fields stay package-visible. nativeCmd runs a command line and waits for it to finish, draining
 * its output and error streams through two StreamGobbler threads that echo each line to standard
 * output. The dialog is built and shown inside the constructor, which returns only once the dialog
 * closes.
 */
package centrally;

import autoraidclass.DeviceEntry;

import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

public class ConnectDialog extends JDialog {
    MainFrame parent = null;
    JPanel panCenter = new JPanel();
    BorderLayout blayThis = new BorderLayout();
    JPanel panButton = new JPanel();
    FlowLayout flayButton = new FlowLayout();
    JButton butConnect = new JButton();
    JButton butCancel = new JButton();
    VerticalFlowLayout vlayCenter = new VerticalFlowLayout();
    JPanel panUsrLv = new JPanel();
    JPanel panPassword = new JPanel();
    JLabel labUsrLv = new JLabel();
    FlowLayout flayUserLv = new FlowLayout();
    FlowLayout flayPassword = new FlowLayout();
    JPasswordField txtPassword = new JPasswordField();
    JLabel labPassword = new JLabel();
    JComboBox cbxUsrLv = new JComboBox();
    DeviceEntry device=null;

    public ConnectDialog(MainFrame parent, DeviceEntry device) {
        super(parent, true);
        try {
            this.parent = parent;
            // device must be set before jbInit, which uses it for the title. A null device makes
            // jbInit throw before show, so the exception is printed and the dialog never appears.
            this.device= device;
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void butCancel_actionPerformed(ActionEvent e) {
        dispose();
    }

    void butConnect_actionPerformed(ActionEvent e) {
                   (new ConnectWorker(this)).start();

                   dispose();
    }

    private void jbInit() throws Exception {
        this.getContentPane().setLayout(blayThis);
        panButton.setLayout(flayButton);
        butConnect.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                butConnect_actionPerformed(e);
            }
        });
        butCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                butCancel_actionPerformed(e);
            }
        });
        panCenter.setLayout(vlayCenter);
        panUsrLv.setLayout(flayUserLv);
        flayUserLv.setAlignment(FlowLayout.LEFT);
        panPassword.setLayout(flayPassword);
        flayPassword.setAlignment(FlowLayout.LEFT);
        txtPassword.setPreferredSize(new Dimension(140, 24));
        // Closing the window disposes it the same way Cancel does, without starting a worker.
        this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        this.getContentPane().add(panCenter, java.awt.BorderLayout.CENTER);
        this.getContentPane().add(panButton, java.awt.BorderLayout.SOUTH);
        panButton.add(butConnect, null);
        panButton.add(butCancel, null);
        panCenter.add(panUsrLv, null);
        panCenter.add(panPassword, null);
        panUsrLv.add(labUsrLv, null);
        panPassword.add(labPassword, null);
        panPassword.add(txtPassword, null);
        panUsrLv.add(cbxUsrLv, null);

        butConnect.setText(parent.getProperty("devicePanel_butConnect"));
        butCancel.setText(parent.getProperty("devicePanel_butCancel"));
        labUsrLv.setText(
                parent.getProperty("devicePanel_connectUserName") + ": ");
        labUsrLv.setPreferredSize(new Dimension(90, 24));
        labPassword.setPreferredSize(new Dimension(90, 24));
        labPassword.setText(
                parent.getProperty("devicePanel_connectUserPassword") + ": ");
        cbxUsrLv.removeAllItems();
        // The item order fixes the index the worker passes on: 0 for the
        // devicePanel_connectConfiguration text, 1 for devicePanel_connectMaintenance and 2 for
        // devicePanel_connectInformation.
        cbxUsrLv.addItem(
                parent.getProperty("devicePanel_connectConfiguration"));
        cbxUsrLv.addItem(parent.getProperty("devicePanel_connectMaintenance"));
        cbxUsrLv.addItem(parent.getProperty("devicePanel_connectInformation"));
        this.setTitle(device.toString());
        cbxUsrLv.setPreferredSize(new Dimension(140, 24));
        this.pack();
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension frameSize = this.getSize();
        // The size is clamped to the screen so the centring below never yields a negative origin.
        // For example, a 300x150 dialog on a 1024x768 screen is placed at (362,309).
        if (frameSize.height > screenSize.height) {
            frameSize.height = screenSize.height;
        }
        if (frameSize.width > screenSize.width) {
            frameSize.width = screenSize.width;
        }
        this.setLocation((screenSize.width - frameSize.width) / 2,
                         (screenSize.height - frameSize.height) / 2);
        show();
    }

    void nativeCmd(String cmd) {
        // Non-Windows commands go through /bin/sh -c, so the shell performs the quoting and word
        // splitting of cmd.
        String[] cmd1 = {
                "/bin/sh", "-c", cmd};
        String outputString = null;
        try {
            Process p = null;

            if (System.getProperty("os.name").toUpperCase().startsWith("WIN")) {
                // On Windows the whole string is passed to exec(String), which splits it into
                // arguments on whitespace.
                p = Runtime.getRuntime().exec(cmd);
            } else {
                p = Runtime.getRuntime().exec(cmd1);
            }

            // Both streams are drained on their own threads before waitFor. A child that fills an
            // unread pipe can block, and waitFor would then never return.
            StreamGobbler errorGobbler = new StreamGobbler(this,
                    p.getErrorStream(), "ERROR");
            StreamGobbler outputGobbler = new StreamGobbler(this,
                    p.getInputStream(), "OUTPUT");

            errorGobbler.start();
            outputGobbler.start();
            // Blocks the calling thread until the process exits, and only then is the process
            // destroyed.
            int exitVal = p.waitFor();
            System.out.println("ExitValue: " + exitVal);
            p.destroy();
        } catch (java.io.IOException e) {
            System.err.println("IOException found");
        } catch (SecurityException e) {
            System.err.println("securityException");
        } catch (InterruptedException e) {
            System.err.println("InterruptedException (" + outputString + ")");
        } catch (NumberFormatException e) {
            System.err.println("NumberFormatException e");
        }
    }

    /**
     * Copies one process stream line by line to standard output until the end of the stream,
     * tagging each line with type, for example "ERROR>text".
     */
    static class StreamGobbler extends Thread {
        private final ConnectDialog dialog;
        InputStream is;
        String type;

        StreamGobbler(ConnectDialog dialog, InputStream is, String type) {
            this.dialog = dialog;
            this.is = is;
            this.type = type;
        }

        public void run() {
            try {
                InputStreamReader isr = new InputStreamReader(is);
                BufferedReader br = new BufferedReader(isr);
                String line = null;
                while ( (line = br.readLine()) != null) {
                    System.out.println(type + ">" + line);
                }
            } catch (IOException ioe) {
                // A read error ends the copy for this stream only. The other gobbler and the
                // process carry on.
                ioe.printStackTrace();
            }
        }
    }
}
