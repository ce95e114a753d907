package tool;

/**
 * A thread that its run() pauses and setContinue() resumes. It starts paused.
 */
public class IftThread extends Thread {
    public static final int STATUS_RUN = 0;
    public static final int STATUS_PAUSE = 1;
    public static final int STATUS_STOP = 2;

    protected int status = STATUS_PAUSE;

    public synchronized void setContinue() {
        status = STATUS_RUN;
        notifyAll();
    }

    public synchronized void setPause() {
        status = STATUS_PAUSE;
    }
}
