package tool;

import javax.swing.SwingUtilities;

/**
 * Runs construct() on a thread of its own, then finished() on the event dispatch thread.
 */
public abstract class SwingWorker {
    private Thread thread;

    public abstract Object construct();

    public void finished() {
    }

    public void interrupt() {
        thread.interrupt();
    }

    public void start() {
        thread = new Thread(new Runnable() {
            public void run() {
                construct();
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        finished();
                    }
                });
            }
        });
        thread.start();
    }
}
