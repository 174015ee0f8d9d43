/*
 * Posted 4.5 s after a pause. It cancels the flush timer and sets it to null only if the queue is
 * still paused, so a later startTimer can create a new one.
 */
package app.report;

import logging.Logger;
import strings.StringDecoder;

public class TimerCancelTask implements Runnable {
    public final EventQueue queue;

    public TimerCancelTask(EventQueue eventQueue) {
        this.queue = eventQueue;
    }

    @Override
    public void run() {
        if (this.queue.paused
                && this.queue.flushTimer != null) {
            Logger.debug(StringDecoder.decode(""), StringDecoder.decode(""));
            this.queue.flushTimer.cancel();
            this.queue.flushTimer = null;
        }
    }
}
