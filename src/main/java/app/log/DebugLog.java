package app.log;

import android.util.Log;

import config.BuildConfig;

import strings.StringDecoder;

public class DebugLog {
    public static void log(int logLevel, String methodName, Throwable throwable, String message, Object... args) {
        if (!BuildConfig.sIsDebuggable) {
            return;
        }
        Log.d(methodName, StringDecoder.decode(""), throwable);
        if (logLevel == Log.DEBUG) {
            Log.d(methodName, LogFormatter.format(message, args), throwable);
        } else if (logLevel == Log.VERBOSE) {
            Log.v(methodName, LogFormatter.format(message, args), throwable);
        } else if (logLevel == Log.INFO) {
            Log.i(methodName, LogFormatter.format(message, args), throwable);
        } else if (logLevel == Log.WARN) {
            Log.w(methodName, LogFormatter.format(message, args), throwable);
        } else if (logLevel == Log.ERROR) {
            Log.e(methodName, LogFormatter.format(message, args), throwable);
        } else if (logLevel == Log.ASSERT) {
            Log.e(methodName, LogFormatter.format(message, args), throwable);
        }
    }
}
