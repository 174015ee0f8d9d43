/*
 * Static holder of the one ReportSender every request goes through, where the last register call
 * wins. report, post and send all reach that sender's send, post and send passing null headers,
 * while isOnline and isNetworkAvailable both read NetworkState.isConnected.
 */
package app.network;

import java.util.Map;

import app.report.ReportSender;

/**
 * Holds the sender that the SDK's requests go through (StatReporter registers itself) and answers whether the
 * network is up.
 */
public class ReportRegistry {
    public static ReportSender reporter;

    public static void register(ReportSender sender) {
        reporter = sender;
    }

    public static boolean isReady() {
        return reporter != null;
    }

    public static boolean isOnline() {
        return NetworkState.isConnected();
    }

    public static boolean isNetworkAvailable() {
        return NetworkState.isConnected();
    }

    /**
     * Requires a prior register; isReady tells whether one has happened.
     */
    public static String report(int type, String url, Map<String, String> headers, Map<String, String> params, LoadCallback callback) {
        return reporter.send(type, url, headers, params, callback);
    }

    public static String post(int type, String url, Map<String, String> params, LoadCallback callback) {
        return reporter.send(type, url, null, params, callback);
    }

    public static String send(int type, String url, Map<String, String> params, LoadCallback callback) {
        return post(type, url, params, callback);
    }
}
