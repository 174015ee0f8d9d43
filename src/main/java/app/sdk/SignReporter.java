/*
 * Sends a sign report once an attribution tracker token exists. ensureSignReported sends at once
 * when the token is ready. Otherwise it registers a one-time listener that sends on any event.
 * Both paths go through the synchronized signAsync, which sets requesting and posts sendSign, and
 * SignCallback clears the flag when the request ends.
 */
package app.sdk;

import app.attribution.AdjustAttribution2;
import app.config2.AppConfig;
import app.device.DeviceInfo;
import logging.Logger;
import app.network.ReportRegistry;
import app.service.ServiceProvider;
import strings.StringDecoder;
import threading.ThreadHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * sign 事件上报。
 * 归因参数就绪后发送。
 */
public class SignReporter {
    // Logger tag
    public static final String TAG = StringDecoder.decode("");
    /**
     * Set in signAsync before posting and cleared by SignCallback; ensureSignReported and
     * signAsync both return early while it is true.
     */
    public boolean requesting = false;
    /**
     * Incremented by SignCallback for each retry it schedules; it is never reset.
     */
    public int retryCount = 0;
    /** 归因参数就绪回调，只注册一次 */
    public AdjustAttribution2.EventCallback tokenListener = null;

    /**
     * Runs on the posted thread and reads the GAID at send time; the parameters come from
     * TrackingConfig.buildParams, as for the install report.
     */
    private void sendSign(String uri) {
        // Sign uses a similar payload as install
        String gaid = DeviceInfo.getGaid();
        // Log the sign request start
        Logger.log(TAG, StringDecoder.decode(""));
        // Request data + header, mirrors InstallReporter
        Map<String, String> param = TrackingConfig.buildParams(gaid);
        Map<String, String> head = new HashMap<>();
        head.put(StringDecoder.decode(""), StringDecoder.decode(""));
        // Send the request
        ReportRegistry.report(2, uri, head, param, new SignCallback(this));
    }

    /**
     * Entry: if not already requesting, send sign once attribution params are ready.
     */
    public void ensureSignReported() {
        // 如果已经在请求中，直接退出，不重复发送
        if (requesting) {
            return;
        }
        AdjustAttribution2 attr = ServiceProvider.getService(AdjustAttribution2.class);
        String token = (attr != null ? attr.getTrackerToken() : null);
        boolean tokenReady = (token != null && !token.isEmpty());
        if (tokenReady) {
            signAsync(AppConfig.ServerUrls.DID_SIGN_URI);
            return;
        }
        // Registered once per instance; onEvent ignores its arguments and relies on signAsync to
        // drop calls made during a send. If the service is missing, nothing is sent until this
        // method is called again.
        if (attr != null && tokenListener == null) {
            attr.setEventListener(tokenListener = new AdjustAttribution2.EventCallback() {
                @Override
                public void onEvent(String event, String value, int code) {
                    signAsync(AppConfig.ServerUrls.DID_SIGN_URI);
                }
            });
        }
    }

    // Background thread entry
    public synchronized void signAsync(String uri) {
        if (requesting) {
            return;
        }
        requesting = true;
        ThreadHelper.post(new Runnable() {
            @Override
            public void run() {
                sendSign(uri);
            }
        });
    }
}
