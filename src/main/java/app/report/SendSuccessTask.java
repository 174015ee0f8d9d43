/*
 * Runs on the queue handler after a send succeeds. It clears sending, drops the sent batch, adds
 * its count to the total and schedules the next flush 800 ms later.
 */
package app.report;

import app.log2.LogCache;
import logging.Logger;
import strings.StringDecoder;

public class SendSuccessTask implements Runnable {
    public final SendCallback callback;
    public final String message;


    public SendSuccessTask(SendCallback callback, String response) {
        this.callback = callback;
        this.message = response;
    }

    @Override
    public void run() {
        Logger.debug(StringDecoder.decode(""), StringDecoder.decode(""),
                this.callback.serialized != null ? this.message : "");
        this.callback.queue.sending = false;
        if (this.callback.queue.events.size() > 0) {
            // Index 0 matches the sent batch because flush always sends the head and sending
            // blocks any other send meanwhile.
            LogCache event = this.callback.queue.events.remove(0);

            Logger.debug(StringDecoder.decode(""), StringDecoder.decode(""), event.getKey(), event);
        }
        this.callback.queue.totalDuration += this.callback.event.getCount();
        Logger.debug(StringDecoder.decode(""), StringDecoder.decode(""),
                this.callback.event.getCount(),
                this.callback.queue.pendingCount, this.callback.event.getKey());
        // The sent batch is cleared and saved, not only dropped from the list.
        this.callback.event.clear();
        this.callback.event.save();
        EventQueue.getHandler().postDelayed(new QueueRetryTask(this), 800L);
    }
}
