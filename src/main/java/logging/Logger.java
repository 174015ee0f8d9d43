/*
 * Static logging front that filters by BuildConfig.logLevel and hands what passes to a replaceable
 * LogPrinter. Many of the level methods are aliases: log, debug and d are DEBUG, and error,
 * logError and f are ERROR. e, exception and logThrowable all reach error(tag, Throwable).
 */
package logging;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

import app.log.LogPrinter;
import config.BuildConfig;

public final class Logger {
    /**
     * Replaced through setPrinter; every call after that uses the new printer.
     */
    private static LogPrinter printer = new LogPrinter();

    private Logger() {
    }

    public static void setPrinter(LogPrinter logPrinter) {
        printer = logPrinter;
    }

    public static void log(String tag, String msg, Object... args) {
        print(Log.DEBUG, tag, msg, args);
    }

    public static void debug(String tag, String msg, Object... args) {
        print(Log.DEBUG, tag, msg, args);
    }

    public static void d(String tag, String msg, Object... args) {
        print(Log.DEBUG, tag, msg, args);
    }

    public static void info(String tag, String msg, Object... args) {
        print(Log.INFO, tag, msg, args);
    }

    public static void warn(String tag, String msg, Object... args) {
        print(Log.WARN, tag, msg, args);
    }

    public static void error(String tag, String msg, Object... args) {
        print(Log.ERROR, tag, msg, args);
    }

    public static void logError(String tag, String msg, Object... args) {
        print(Log.ERROR, tag, msg, args);
    }

    /**
     * f passes no args, so print receives an empty array and finds no throwable.
     */
    public static void f(String tag, String msg) {
        print(Log.ERROR, tag, msg);
    }

    public static void error(String tag, Throwable t) {
        // Same threshold as print: with logLevel at Log.WARN (5), ERROR (6) passes and DEBUG (3)
        // is dropped.
        if (Log.ERROR < BuildConfig.logLevel) return;
        printer.print(Log.ERROR, tag, t, null);
    }

    public static void e(String tag, Throwable t) {
        error(tag, t);
    }

    public static void exception(String tag, Throwable t) {
        error(tag, t);
    }

    public static void logThrowable(String tag, Throwable t) {
        error(tag, t);
    }

    /**
     * Renders the full trace, causes included, into a string through an in-memory writer instead
     * of printing it.
     */
    public static String stackTrace(Throwable t) {
        StringWriter writer = new StringWriter();
        t.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    public static String stackTraceOf(Throwable t) {
        return stackTrace(t);
    }

    // a Throwable among the format args is also handed over as the log's throwable
    private static void print(int level, String tag, String msg, Object... args) {
        if (level < BuildConfig.logLevel) return;
        Throwable t = null;
        if (args != null) {
            for (Object arg : args) {
                if (arg instanceof Throwable) {
                    // Only the first Throwable is taken. For log(tag, msg, id, ex) it is ex, and
                    // both args still go to the printer for formatting.
                    t = (Throwable) arg;
                    break;
                }
            }
        }
        printer.print(level, tag, t, msg, args);
    }
}
