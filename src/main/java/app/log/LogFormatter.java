/*
 * Builds a log message from a format string and arguments with US-locale formatting, returning the
 * raw text or an empty string instead of throwing.
 */
package app.log;

import android.util.Log;

import java.util.Locale;

import config.BuildConfig;

public class LogFormatter {
    public static String format(String s, Object... objs) {
        if (s == null || s.isEmpty()) {
            return "";
        }
        if (objs != null) {
            try {
                // With no arguments the text is returned unchanged, so a literal percent sign is
                // never parsed as a format specifier.
                if (objs.length == 0) {
                    return s;
                }
            } catch (Exception e) {
                if (BuildConfig.sIsDebuggable) {
                    DebugLog.log(Log.ERROR, "", e, s);
                }
                return s;
            }
            try {
                s = String.format(Locale.US, s, objs);
            } catch (Throwable t) {
                s = "";
            }
        }
        return s;
    }
}
