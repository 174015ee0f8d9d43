/*
 * Network callback for one send. Both outcomes are posted to the queue's handler, so the sending
 * flag and the events list are changed on that thread. The serialized field holds the exact string
 * that was posted.
 */
package app.report;

import app.log2.LogCache;
import app.network.LoadCallback;

public class SendCallback implements LoadCallback {
    public final EventQueue queue;
    public final String serialized;
    public final LogCache event;

    public SendCallback(EventQueue queue, String serialized, LogCache event) {
        this.queue = queue;
        this.serialized = serialized;
        this.event = event;
    }

    @Override
    public void onFailure(String requestId, Exception ex, String reason) {
        SendFailureTask task = new SendFailureTask(this, ex);
        EventQueue.getHandler().post(task);
    }

    @Override
    public void onSuccess(String requestId, String response) {
        SendSuccessTask task = new SendSuccessTask(this, response);
        EventQueue.getHandler().post(task);
    }


}
