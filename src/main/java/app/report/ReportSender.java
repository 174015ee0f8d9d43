/*
 * Single send operation behind ReportRegistry, taking a request type, URL, headers, parameters and
 * a callback.
 */
package app.report;

import java.util.Map;

import app.network.LoadCallback;

/**
 * Sends one request to a server and returns its request id; StatReporter is the one implementation.
 */
public interface ReportSender {
    /**
     * headers may be null, as ReportRegistry.post passes none.
     */
    String send(int type, String url, Map<String, String> headers, Map<String, String> params, LoadCallback callback);

    /** Type of StatReporter.callback; an implementation is an ApiHooks.ApiListener. */
    interface Listener {
    }
}
