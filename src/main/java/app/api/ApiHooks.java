/*
 * ApiListener adds per-request callbacks carrying the method and url to the report-sender
 * listener; only onReport returns a value, and failures also carry a code and message.
 */
package app.api;

import app.report.ReportSender;

/**
 * Hooks around the SDK's own requests. StatReporter.callback, when set, is one of these.
 */
public class ApiHooks {

    public interface ApiListener extends ReportSender.Listener {
        /** True to report the request as an event. */
        boolean onReport(String method, String url, boolean sent);

        void onRequestFailure(String method, String url, String code, String msg);

        void onRequestSuccess(String method, String url);
    }
}
