/*
 * Handles the sign report result for SignReporter. Both outcomes clear its requesting flag. An
 * online failure with retryCount at most 10 schedules a SignRetryTask after 500 ms, so at most 11
 * retries are made.
 */
package app.sdk;

import logging.Logger;
import app.network.LoadCallback;
import app.network.ReportRegistry;
import strings.StringDecoder;
import threading.ThreadHelper;

/** sign 事件上报回调。 */
public class SignCallback implements LoadCallback {
    public final SignReporter reporter;

    public SignCallback(SignReporter reporter) {
        this.reporter = reporter;
    }

    @Override
    public void onFailure(String requestId, Exception exception, String errorMessage) {
        reporter.requesting = false;
        exception.toString();
        // Offline failures, and failures past the cap, are dropped with no retry scheduled; only a
        // new ensureSignReported call sends again.
        if (reporter.retryCount <= 10 && ReportRegistry.isOnline()) {
            String errMsg = StringDecoder.decode("") + exception.toString();
            Logger.log(SignReporter.TAG, errMsg);
            reporter.retryCount = reporter.retryCount + 1;
            ThreadHelper.postOnIdleDelayed(new SignRetryTask(reporter), 500);
        }
    }

    @Override
    public void onSuccess(String requestId, String returnContent) {
        reporter.requesting = false;
        Logger.log(StringDecoder.decode(""), StringDecoder.decode(""));
    }
}
