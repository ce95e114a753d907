/*
 * Checks the address and port typed into an AddControllerDialog and, only if both pass, asks the
 * dialog's handler to add the controller. Each outcome is reported in a message box over the
 * parent frame. Every path returns this, so the result reaches the user only through the message
 * shown and not through the return value.
 */
package centrally;

import java.net.InetAddress;

import javax.swing.JOptionPane;

import tool.SwingWorker;

class AddControllerWorker extends SwingWorker {
    private final AddControllerDialog dialog;

    AddControllerWorker(AddControllerDialog dialog) {
        this.dialog = dialog;
    }

    public Object construct() {
        String ip = dialog.txtIp.getText();
        String port = dialog.txtPort.getText();
        int pt;
        try {
            // An empty address is thrown so that it shares the error path with an unresolvable
            // one. getByName accepts host names as well as literal addresses.
            if (ip.equals("")) {
                throw new Exception();
            }
            InetAddress.getByName(ip);
        } catch (Exception ee) {
            ee.printStackTrace();
            dialog.msg.showMessageDialog(dialog.parent,
                    dialog.parent.getProperty("dlgAddCtlrErr_ip"),
                    dialog.parent.getProperty("MessageTitleError"),
                    JOptionPane.ERROR_MESSAGE);
            return this;
        }
        try {
            // This only checks that the text is a decimal int, so "abc" or "" fails here while any
            // int, for example 70000, passes on to addController.
            pt = Integer.parseInt(port);
        } catch (Exception ex) {
            ex.printStackTrace();
            dialog.msg.showMessageDialog(dialog.parent,
                    dialog.parent.getProperty("dlgAddCtlrErr_port"),
                    dialog.parent.getProperty("MessageTitleError"),
                    JOptionPane.ERROR_MESSAGE);
            return this;
        }
        try {
            dialog.handler.addController(ip, pt);
            // The "#IP#" marker in the success text is replaced by the entered address, as it is
            // in the failure text below.
            dialog.msg.showMessageDialog(dialog.parent,
                    dialog.parent.getProperty("dlgAddCtlrErr_addSuccess").
                    replaceAll("#IP#", ip),
                    dialog.parent.getProperty("MessageTitleInfo"),
                    JOptionPane.INFORMATION_MESSAGE);
        } catch (Exception ex1) {
            dialog.msg.showMessageDialog(dialog.parent,
                    dialog.parent.getProperty("dlgAddCtlrErr_addFail").
                    replaceAll("#IP#", ip),
                    dialog.parent.getProperty("MessageTitleError"),
                    JOptionPane.ERROR_MESSAGE);
        }

        return this;
    }

    public void finished() {
    }
}
