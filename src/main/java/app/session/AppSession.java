/*
 * Mutable process-wide values, empty or zero until assigned; no locking guards them.
 */
package app.session;

/**
 * Values of the running app that the stats records and DeviceInfo read: the app's channel, the session count and the
 * device id.
 */
public class AppSession {
    public static String appChannel = "";
    public static int sessionCount = 0;
    public static String deviceId = "";
}
