/*
 * Posted 800 ms after a successful send. It flushes again unless a send is already in flight, so
 * the next queued batch goes out.
 */
package app.report;

public class QueueRetryTask implements Runnable {
    public final SendSuccessTask successTask;

    public QueueRetryTask(SendSuccessTask task) {
        this.successTask = task;
    }

    @Override
    public void run() {
        EventQueue queue = this.successTask.callback.queue;
        if (!queue.sending) {
            queue.flush();
        }
    }

}
