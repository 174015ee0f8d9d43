/*
 * Sends an install report as soon as an attribution tracker token exists, or after a 20-second
 * wait without one. ensureInstallReported sends at once when AdjustAttribution2 already has a
 * token. Otherwise it sets awaitingTokens, registers a listener and arms pollTask, and whichever
 * of these fires first sends. Every send goes through sendInstall. Success sets installed and
 * persists KEY_INSTALL_REPORTED. A failure either waits offline through scheduleTimeoutCheck or
 * posts InstallRetryTask, which calls ensureInstallReported again. The flags sending, installed
 * and awaitingTokens are shared by all these callbacks.
 */
package app.sdk;

import app.analytics.Analytics;
import app.attribution.AdjustAttribution2;
import app.config2.AppConfig;
import app.device.DeviceInfo;
import logging.Logger;
import app.network.LoadCallback;
import app.network.ReportRegistry;
import app.service.ServiceProvider;
import config.ConfigRegistry;
import strings.StringDecoder;
import threading.ThreadHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * 应用安装事件上报。
 * 等待归因参数就绪（或20秒超时）后发送安装事件。
 */
public class InstallReporter {
    // Logger tag
    public static final String TAG = StringDecoder.decode("");
    /**
     * Set when sendInstall starts and cleared in both callbacks; ensureInstallReported returns
     * early while it is true.
     */
    public boolean sending = false;
    /**
     * Once true, retryTask, InstallRetryTask and the token listener all stop without sending.
     */
    public boolean installed = false;  // 标记是否已上报成功
    /**
     * The listener and pollTask each clear this before sending, so whichever fires first sends and
     * the other does nothing.
     */
    public boolean awaitingTokens = false;
    /**
     * Makes the first-run event in ensureInstallReported fire once per instance.
     */
    public boolean initialized = false;

    /** 防止重复上报埋点 */
    public boolean hasReported = false;

    /** 超时任务，便于取消 */
    public Runnable pollTask = null;
    /** 重试任务，便于取消 */
    public Runnable retryTask = null;
    /** 重试计数 */
    public int retryCount = 0;
    /** 归因参数就绪回调，只注册一次 */
    public AdjustAttribution2.EventCallback tokenListener = null;

    /** 安装上报地址 */
    public String installUri;

    public InstallReporter() {
        installUri = AppConfig.ServerUrls.DID_INSTALL_URI;
    }

    /**
     * The GAID is read at send time, on the thread the task was posted to.
     */
    private void reportInstall(String uri) {
        sendInstall(uri, DeviceInfo.getGaid());
    }

    /**
     * Arms a 15-second check and reuses one Runnable, so a second call cancels the pending run
     * instead of queuing another. When the check runs offline it re-arms itself; when online it
     * calls ensureInstallReported.
     */
    public void scheduleTimeoutCheck() {
        // 若没有重试，则创建一个重试任务
        if (retryTask == null) {
            retryTask = new Runnable() {
                @Override
                public void run() {
                    // 如果成功了取消重试
                    if (installed) return;
                    // 如果网络不可用，则继续等待并再次启动
                    if (!ReportRegistry.isOnline()) {
                        scheduleTimeoutCheck();
                    } else {
                        ensureInstallReported();
                    }
                }
            };
        } else {
            // 如果之前已经有启动的，则先取消
            ThreadHelper.cancel(retryTask);
        }
        ThreadHelper.postOnIdleDelayed(retryTask, 15000);
    }

    public void reportInstallAsync(String uri) {
        // 在后台线程Post reportInstall()方法
        ThreadHelper.post(new Runnable() {
            @Override
            public void run() {
                reportInstall(uri);
            }
        });
    }

    public void sendInstall(String uri, String gaid) {
        // Log安装请求开始
        Logger.log(TAG, StringDecoder.decode(""));
        // Set before the request so that ensureInstallReported, called in the meantime, returns
        // early.
        sending = true;
        // 配置请求参数
        Map<String, String> param = TrackingConfig.buildParams(gaid);
        // 配置请求头
        Map<String, String> head = new HashMap<>();
        head.put(StringDecoder.decode(""), StringDecoder.decode(""));

        // 记录请求参数
        Logger.log(TAG, StringDecoder.decode("") + param);
        // 防重：仅第一次调用发送埋点
        if (!hasReported) {
            hasReported = true;
            // 复制一份参数用于埋点
            Map<String, String> safeParams = param.entrySet().stream()
                    .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue));
            // The tracked map is a new map built from param; param itself still goes to the
            // request and to the success event.
            Analytics.track(StringDecoder.decode(""), StringDecoder.decode(""), safeParams);
        }
        // Send the request
        ReportRegistry.report(2, uri, head, param, new LoadCallback() {
            @Override
            public void onFailure(String requestId, Exception exception, String errorMessage) {
                // Online retries continue while retryCount is at most 100, so at most 101 are
                // made. Offline failures wait through scheduleTimeoutCheck and do not increase the
                // count.
                sending = false;
                exception.toString();

                // 进行重试
                if (retryCount <= 100) {
                    if (!ReportRegistry.isOnline()) {
                        scheduleTimeoutCheck();
                    } else {
                        Logger.log(TAG, StringDecoder.decode("") + exception.toString());
                        retryCount = retryCount + 1;
                        // After the increment, retries 1 to 5 wait 500 ms and later ones wait 2000
                        // ms.
                        ThreadHelper.postOnIdleDelayed(new InstallRetryTask(InstallReporter.this), (retryCount > 5) ? 2000 : 500);
                    }
                }
            }

            @Override
            public void onSuccess(String requestId, String returnContent) {
                sending = false;
                // This stops any queued retryTask or InstallRetryTask and makes the token listener
                // ignore later events.
                installed = true;  // 上报成功，标记已安装
                // 请求上报成功
                ConfigRegistry.getStore().putBoolean(TrackingConfig.KEY_INSTALL_REPORTED, true);
                ConfigRegistry.getStore().remove(TrackingConfig.KEY_INSTALL_PENDING);

                // 上报成功埋点
                Analytics.track(StringDecoder.decode(""), StringDecoder.decode(""), param);
                Logger.log(StringDecoder.decode(""), StringDecoder.decode(""));
            }
        });
    }

    /**
     * 启动安装上报：
     * 1. 正在发送则直接返回
     * 2. 归因参数已就绪则立即上报
     * 3. 否则注册回调等待参数，20秒后仍未就绪则直接上报
     */
    public void ensureInstallReported() {
        // 如果正在发送，则直接返回
        if (sending) {
            return;
        }
        // 第一次运行时发送埋点
        if (!initialized) {
            initialized = true;
            HashMap<String, String> params = new HashMap<>();
            params.put(StringDecoder.decode(""), StringDecoder.decode(""));
            Analytics.track(StringDecoder.decode(""), StringDecoder.decode(""), params);
        }
        // The token is looked up on every call, so a retry through InstallRetryTask takes the
        // immediate path once the token appears.
        AdjustAttribution2 attr = ServiceProvider.getService(AdjustAttribution2.class);
        String token = (attr != null ? attr.getTrackerToken() : null);
        boolean tokenReady = (token != null && !token.isEmpty());
        // The immediate path does not touch awaitingTokens or pollTask.
        if (tokenReady) {
            reportInstallAsync(installUri);
            return;
        }
        awaitingTokens = true;
        // 注册归因参数就绪回调
        if (attr != null && tokenListener == null) {
            attr.setEventListener(tokenListener = new AdjustAttribution2.EventCallback() {
                @Override
                public void onEvent(String event, String value, int code) {
                    if (installed || !awaitingTokens) return;
                    awaitingTokens = false;
                    reportInstallAsync(installUri);
                }
            });
        }
        // 看门狗，20秒后如果仍未获取到参数则直接发送一次安装事件
        // 如果已有任务，先取消避免重复
        if (pollTask == null) {
            pollTask = new Runnable() {
                @Override
                public void run() {
                    // If the listener already fired, awaitingTokens is false and this run does
                    // nothing.
                    if (awaitingTokens) {
                        awaitingTokens = false;
                        HashMap<String, String> trackData = new HashMap<>();
                        trackData.put(StringDecoder.decode(""), StringDecoder.decode(""));
                        Analytics.track(StringDecoder.decode(""), StringDecoder.decode(""), trackData);
                        reportInstallAsync(installUri);
                    }
                }
            };
        } else {
            // 复用已有任务，先取消之前的
            ThreadHelper.cancel(pollTask);
        }
        // Each call restarts the 20-second window; for example, a re-entry from InstallRetryTask
        // pushes it back.
        ThreadHelper.postOnIdleDelayed(pollTask, 20000);
    }
}
