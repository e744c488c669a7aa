package pl.galsalix.zenprosmartcontrolmobile.utils;

/**
 * A one-shot timer that starts at once; extend() starts the full period again. The listener is
 * called on the timer's own thread.
 */
public class ExtendTimeout implements Runnable {

    public interface IListener {
        void timeoutOccurred();

        void errorOccurred();
    }

    private final long periodMillis;
    private final IListener listener;
    private long deadline;

    public ExtendTimeout(int seconds, IListener listener) {
        this.periodMillis = seconds * 1000L;
        this.listener = listener;
        this.deadline = System.currentTimeMillis() + periodMillis;
        new Thread(this).start();
    }

    public synchronized void extend() {
        deadline = System.currentTimeMillis() + periodMillis;
    }

    @Override
    public void run() {
        try {
            synchronized (this) {
                long left;
                while ((left = deadline - System.currentTimeMillis()) > 0) {
                    wait(left);
                }
            }
            listener.timeoutOccurred();
        } catch (InterruptedException e) {
            listener.errorOccurred();
        }
    }
}
