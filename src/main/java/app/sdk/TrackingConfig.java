/*
 * Builds the request parameter map shared by DidFetcher, InstallReporter and SignReporter, and
 * provides static methods that start each of them. buildParams derives a referrer value from the
 * MAC address, did and GAID. It then adds timestamps and fixed device fields, plus attribution
 * fields when AdjustAttribution2 is available. fetchDid keeps the latest DidFetcher in a static
 * field. startInstallCheck and startSignIn each create a new reporter, so no flags or counters
 * carry over between calls.
 */
package app.sdk;

import app.attribution.AdjustAttribution2;
import config.BuildConfig;
import crash.CrashModule;
import app.device.DeviceInfo;
import logging.Logger;
import app.service.ServiceProvider;
import strings.StringDecoder;

import java.util.HashMap;
import java.util.Map;

/**
 * 构建设备信息与归因参数，并提供 did 获取、安装上报和 sign 上报的入口。
 */
public class TrackingConfig {
    // Logger tag
    public static final String TAG = StringDecoder.decode("");
    // Preference and param keys
    public static final String KEY_INSTALL_REPORTED = StringDecoder.decode("");
    public static final String KEY_INSTALL_PENDING = StringDecoder.decode("");
    public static final String KEY_OS = StringDecoder.decode("");
    public static final String KEY_MODEL = StringDecoder.decode("");
    public static final String KEY_BRAND = StringDecoder.decode("");

    static {
        StringDecoder.decode("");
    }

    public static final String KEY_TIMESTAMP = StringDecoder.decode("");
    public static final String KEY_USER_ID = StringDecoder.decode("");
    public static final String KEY_AD_ID = StringDecoder.decode("");
    public static final String KEY_SESSION_COUNT = StringDecoder.decode("");
    public static final String KEY_UPTIME = StringDecoder.decode("");
    public static final String KEY_REGION = StringDecoder.decode("");
    public static final String KEY_REFERRER = StringDecoder.decode("");

    /**
     * Replaced on each fetchDid call, so only the latest fetcher is reachable here.
     */
    public static DidFetcher didFetcher = null;

    /**
     * gaid, and the MAC address and did from DeviceInfo, must be non-null because isEmpty and
     * equals are called on them.
     */
    public static Map<String, String> buildParams(String gaid) {
        HashMap<String, String> params = new HashMap<>();
        String mac = DeviceInfo.getMacAddress();
        String did = DeviceInfo.getDid();
        String referrerValue = mac;
        // When the did is non-empty and equals the MAC address, the referrer stays the raw MAC.
        // Otherwise it is rebuilt as a decoded prefix plus the MAC, or "" with no MAC, and the
        // GAID may be appended below.
        if (did.isEmpty() || !did.equals(mac)) {
            if (!mac.isEmpty()) {
                referrerValue = TextJoiner.buildString("", new StringBuilder(), mac);
            } else {
                referrerValue = "";
            }
            // The GAID is appended only when it is non-empty, differs from one decoded value, and
            // does not both start and end with the decoded markers.
            if (!gaid.isEmpty() && !gaid.equals(StringDecoder.decode(""))
                    && (!gaid.startsWith(StringDecoder.decode(""))
                    || !gaid.endsWith(StringDecoder.decode("")))) {
                referrerValue = TextJoiner.buildString("", TextBuilder.of(referrerValue), gaid);
            }
        }
        // Logged before any put, so params is still empty in this message.
        Logger.log(TAG,
                TextBuilderJoiner.appendToBuilder("", TextBuilderJoiner.appendToBuilder("", new StringBuilder(), referrerValue), gaid)
                .append(StringDecoder.decode("")).append(params).toString());
        params.put(KEY_REFERRER, referrerValue);
        params.put(KEY_TIMESTAMP, "" + ((CrashModule) BuildConfig.crashModule).getTimestamp());
        params.put(KEY_UPTIME, "" + ((CrashModule) BuildConfig.crashModule).getTimestamp());
        params.put(KEY_OS, StringDecoder.decode(""));
        params.put(KEY_MODEL, StringDecoder.decode(""));
        params.put(KEY_BRAND, StringDecoder.decode(""));
        // 从服务获取attr相关参数
        AdjustAttribution2 adjustAttr = ServiceProvider.getService(AdjustAttribution2.class);
        // Without the service the four attribution keys are absent from the map, not set to empty
        // values.
        if (adjustAttr != null) {
            params.put(KEY_USER_ID, adjustAttr.getAdid());
            params.put(KEY_SESSION_COUNT, "" + adjustAttr.getStatus());
            params.put(KEY_AD_ID, adjustAttr.getTrackerName());
            params.put(KEY_REGION, adjustAttr.getTrackerToken());
        }
        return params;
    }

    /**
     * The listener is set before requestDidAsync so that the success callback, which runs later,
     * sees it.
     */
    public static void fetchDid(DidListener listener) {
        DidFetcher fetcher = new DidFetcher();
        didFetcher = fetcher;
        fetcher.listener = listener;
        fetcher.requestDidAsync();
    }

    /**
     * A fresh InstallReporter each call starts with cleared flags, no registered listener and zero
     * retries.
     */
    public static void startInstallCheck() {
        new InstallReporter().ensureInstallReported();
    }

    /**
     * A fresh SignReporter each call starts with requesting false and retryCount 0.
     */
    public static void startSignIn() {
        new SignReporter().ensureSignReported();
    }
}
