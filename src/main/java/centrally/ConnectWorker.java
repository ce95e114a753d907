/*
 * Launches newraidmgr.MainApp in a separate JVM, passing the device details, the selected
 * access-level index and the password from a ConnectDialog, then waits for it to exit. On Windows
 * it execs an argument array directly and drains the child's streams with
 * ConnectDialog.StreamGobbler. Elsewhere it builds one shell command line and hands it to the
 * dialog's nativeCmd, quoting each value so it reaches the child as one argument.
 */
package centrally;

import tool.SwingWorker;

class ConnectWorker extends SwingWorker {
    private final ConnectDialog dialog;

    ConnectWorker(ConnectDialog dialog) {
        this.dialog = dialog;
    }

    // Wraps a value in single quotes so /bin/sh passes it through literally.
    private static String shellQuote(String s) {
        // Null and empty values come back unchanged, without quotes.
        if (s == null || s.length() == 0) {
            return s;
        }
        // Each embedded quote closes the quoted run, adds an escaped quote and reopens the run, so
        // it's becomes 'it'\''s'.
        return "'" + s.replace("'", "'\\''") + "'";
    }

    public Object construct() {
        try {
            // Classpath entries are separated by ; in this branch and by : in the other, matching
            // each platform's path separator.
            if (System.getProperty("os.name").toUpperCase().startsWith("WIN")) {
                String jvmdir = "\"" + System.getProperty("java.home") +
                                "/bin/javaw\"";
                // The logged command line shows "****" in place of the password, which appears
                // only in the argument array.
                System.out.println(jvmdir +
                                   " -classpath \"newRAIDMgr.jar;jh.jar\" newraidmgr.MainApp " +
                                   dialog.device.uid + " " +
                                   dialog.device.ip + " " +
                                   dialog.device.deviceID + " " +
                                   dialog.device.port + " " +
                                   dialog.device.useSSL + " " +
                                   dialog.cbxUsrLv.getSelectedIndex() + " " +
                                   "****");
                // Each array element reaches the child as exactly one argument, with no shell
                // involved, so spaces or quotes in the values need no escaping.
                Process raidwatch = Runtime.getRuntime().exec(new String[] {
                        System.getProperty("java.home") + "/bin/javaw",
                        "-classpath", "newRAIDMgr.jar;jh.jar", "newraidmgr.MainApp",
                        String.valueOf(dialog.device.uid),
                        dialog.device.ip,
                        String.valueOf(dialog.device.deviceID),
                        String.valueOf(dialog.device.port),
                        String.valueOf(dialog.device.useSSL),
                        String.valueOf(dialog.cbxUsrLv.getSelectedIndex()),
                        dialog.txtPassword.getText()});
                ConnectDialog.StreamGobbler errorGobbler = new ConnectDialog.
                        StreamGobbler(dialog, raidwatch.getErrorStream(),
                                      "ERROR");
                ConnectDialog.StreamGobbler outputGobbler = new ConnectDialog.
                        StreamGobbler(dialog, raidwatch.getInputStream(),
                                      "OUTPUT");

                errorGobbler.start();
                outputGobbler.start();
                // Blocks this worker until the launched program exits, so the connect line below
                // is printed only afterwards.
                int exitVal = raidwatch.waitFor();
                System.out.println("ExitValue: " + exitVal);
                raidwatch.destroy();
                System.err.print("connect U=" + dialog.device.uid + ", IP=" +
                                 dialog.device.ip + ", ID=" +
                                 dialog.device.deviceID);

            } else {
                String jvmdir = "\"" + System.getProperty("java.home") +
                                "/bin/java\"";
                dialog.nativeCmd(jvmdir +
                                 " -classpath \"newRAIDMgr.jar:jh.jar\" newraidmgr.MainApp " +
                                 shellQuote(String.valueOf(dialog.device.uid)) + " " +
                                 shellQuote(String.valueOf(dialog.device.ip)) + " " +
                                 shellQuote(String.valueOf(dialog.device.deviceID)) + " " +
                                 shellQuote(String.valueOf(dialog.device.port)) + " " +
                                 shellQuote(String.valueOf(dialog.device.useSSL)) + " " +
                                 dialog.cbxUsrLv.getSelectedIndex() + " " +
                                 shellQuote(dialog.txtPassword.getText()));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // Any failure is printed and the worker is interrupted. Nothing is shown to the user.
            interrupt();
        }
        return this;
    }

    public void finished() {
    }
}
