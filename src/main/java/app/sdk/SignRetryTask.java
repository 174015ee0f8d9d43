/*
 * Posted by SignCallback after a failure; it calls ensureSignReported again, which rechecks
 * requesting and the token.
 */
package app.sdk;

/** sign 重试任务。 */
public class SignRetryTask implements Runnable {
    public final SignReporter reporter;

    public SignRetryTask(SignReporter reporter) {
        this.reporter = reporter;
    }

    @Override
    public void run() {
        reporter.ensureSignReported();
    }
}
