/*
 * Posted by InstallReporter after an online send failure; it calls ensureInstallReported again
 * unless the install was already reported.
 */
package app.sdk;

/** 安装重试任务。 */
public class InstallRetryTask implements Runnable {
    public final InstallReporter reporter;

    public InstallRetryTask(InstallReporter reporter) {
        this.reporter = reporter;
    }

    @Override
    public void run() {
        if (reporter.installed) return;  // 已发送成功，跳过本次重试
        reporter.ensureInstallReported();
    }
}
