/*
 * Base of the lifecycle callbacks; every one is empty unless overridden. Some callbacks are outer
 * entry points that pass their arguments on to an inner hook, so a subclass may override either,
 * but overriding the outer one without calling super keeps the inner hook from ever running.
 */
package app.lifecycle;

import android.app.Activity;

/**
 * A part of the SDK that LifecycleManager creates and hands the app's lifecycle to. Every callback does nothing
 * unless a module overrides it; a callback that modules override under another name hands on to that name.
 */
public abstract class AppModule {

    public void onInit() {
        onCreate();
    }

    public void onCreate() {
    }

    public void onFirstLaunch(String channelId) {
        onSessionChanged(channelId);
    }

    public void onSessionChanged(String channelId) {
    }

    public void onActivityCreated(Activity activity, String action) {
        onActivitySwitched(activity, action);
    }

    public void onActivitySwitched(Activity activity, String action) {
    }

    public void onForeground(Activity activity) {
        onAppForeground(activity);
    }

    public void onAppForeground(Activity activity) {
    }

    public void onBackground(Activity activity) {
    }

    /**
     * Fans out to two hooks with the same flag and type, the foreground hook first, so one call
     * feeds both.
     */
    public void onForegroundStateChanged(boolean flag, int type) {
        onAppForegroundChanged(flag, type);
        onNetworkChanged(flag, type);
    }

    public void onAppForegroundChanged(boolean isForeground, int type) {
    }

    public void onNetworkChanged(boolean isConnected, int type) {
    }

    public void onStartup(Activity activity) {
        onStart();
    }

    public void onStart() {
    }

    public void onActivityResumed(Activity activity) {
    }

    public void onActivityPaused(Activity activity) {
    }

    /**
     * The timed hooks forward nowhere; only an override gives them an effect.
     */
    public void afterOneSecond() {
    }

    public void afterThreeSeconds() {
    }

    public void afterFiveSeconds() {
    }

    public void afterTenSeconds() {
    }
}
