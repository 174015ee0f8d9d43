/*
 * Writes a message to the Android log only when BuildConfig.sIsDebuggable is set, picking the Log
 * method from the given priority and building the text with LogFormatter.format.
 */
package app.log;

import android.util.Log;

import config.BuildConfig;

import strings.StringDecoder;

public class DebugLog {
    public static void log(int logLevel, String tag, Throwable throwable, String message, Object... args) {
        if (!BuildConfig.sIsDebuggable) {
            return;
        }
        // This debug line is written before the priority check, so every debuggable call logs at
        // least this line, even for an unrecognised priority.
        Log.d(tag, StringDecoder.decode(""), throwable);
        if (logLevel == Log.DEBUG) {
            Log.d(tag, LogFormatter.format(message, args), throwable);
        } else if (logLevel == Log.VERBOSE) {
            Log.v(tag, LogFormatter.format(message, args), throwable);
        } else if (logLevel == Log.INFO) {
            Log.i(tag, LogFormatter.format(message, args), throwable);
        } else if (logLevel == Log.WARN) {
            Log.w(tag, LogFormatter.format(message, args), throwable);
        } else if (logLevel == Log.ERROR) {
            Log.e(tag, LogFormatter.format(message, args), throwable);
        } else if (logLevel == Log.ASSERT) {
            Log.e(tag, LogFormatter.format(message, args), throwable);
        }
    }
}
