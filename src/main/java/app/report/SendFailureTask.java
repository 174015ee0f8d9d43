/*
 * Runs on the queue handler when a send fails. It clears sending and logs the error, leaving the
 * batch at the head of events so a later flush retries it.
 */
package app.report;

import logging.Logger;
import strings.StringDecoder;

public class SendFailureTask implements Runnable {
    public final SendCallback callback;
    public final Exception exception;


    public SendFailureTask(SendCallback callback, Exception exception) {
        this.callback = callback;
        this.exception = exception;
    }

    @Override
    public void run() {
        this.callback.queue.sending = false;
        Logger.error(StringDecoder.decode(""), this.exception);
    }
}
