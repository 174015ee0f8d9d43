/*
 * Keeps the install time in statics shared by every instance. Building one stores it in
 * BuildConfig.crashModule, and refresh reloads the time from the default settings store.
 */
package crash;

import app.lifecycle.AppModule;
import config.BuildConfig;
import config.ConfigRegistry;


/**
 * Holds the app's install time as the did server gave it (InstallInfo stores it under installTimeKey). Once it is
 * known the install report may be sent (SdkLifecycle.onSessionChanged), and it goes with the did requests.
 */
public class CrashModule extends AppModule {
    public static final String installTimeKey = "install_time";
    public static long installTime = 0;
    public static boolean enabled = false;

    public CrashModule() {
        BuildConfig.crashModule = this;
    }

    public void refresh() {
        // The current value is the fallback, so a missing key keeps it; a time of 0 leaves enabled
        // false.
        installTime = ConfigRegistry.getStore().getLong(installTimeKey, installTime);
        enabled = installTime > 0;
    }

    public long getTimestamp() {
        return installTime;
    }
}
