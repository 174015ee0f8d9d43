/*
 * Forwards each log call, every argument in the same order, to DebugLog.log.
 */
package app.log;

public class LogPrinter {
    public void print(int logLevel, String tag, Throwable throwable, String message, Object... args) {
        DebugLog.log(logLevel, tag, throwable, message, args);
    }
}
