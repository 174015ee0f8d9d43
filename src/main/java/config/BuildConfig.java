package config;

import android.content.Context;

/**
 * Process-wide state of the SDK, set at start-up and by the lifecycle callbacks.
 */
public final class BuildConfig {
    public static Context sApplicationContext;
    public static boolean sIsDebuggable;
    public static boolean sIsAppInBackground;
    public static String pub;
    // the lowest android.util.Log level Logger prints (0: all)
    public static int logLevel;
    public static Object crashModule;
}
