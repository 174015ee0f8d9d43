/*
 * Fetches a device id (did) from the server and retries on failure. requestDidAsync posts
 * requestDid through ThreadHelper, which reads the GAID and calls sendRequest. sendRequest builds
 * the parameters with TrackingConfig.buildParams and sends them through ReportRegistry. A response
 * with a non-empty did notifies the listener and tracks an event. Exceptions, failed requests and
 * empty dids all go to handleError, which either calls scheduleRetry or sets gaveUp. The
 * requesting flag blocks duplicate sends and is cleared on every exit path before a retry can run.
 */
package app.sdk;

import app.analytics.Analytics;
import app.config2.AppConfig;
import config.BuildConfig;
import app.device.DeviceInfo;
import json.JsonUtil;
import logging.Logger;
import app.network.LoadCallback;
import app.network.ReportRegistry;
import strings.StringDecoder;
import com.norrivex.chopsdk.bean.NewUserInfo;
import threading.ThreadHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 设备 did 获取器，包含重试逻辑。
 */
public class DidFetcher {
    /**
     * Called only after a successful fetch with a non-empty did, from the request callback, so it
     * must be set before requestDidAsync, as TrackingConfig.fetchDid does.
     */
    public DidListener listener;
    public final String didUri;
    /**
     * Holds the last parsed result and is reset to null when the response carries no did.
     */
    public InstallInfo installInfo;
    /**
     * Set by handleError when no retry is scheduled; this class never clears it.
     */
    public boolean gaveUp = false;
    /**
     * Incremented inside the delayed task, not when the task is scheduled, so the cap is checked
     * both before posting and again when the task runs.
     */
    public int retryCount = 0;
    /**
     * Only read here; when true, handleError gives up instead of retrying.
     */
    public boolean paused = false;

    public boolean requesting = false;

    public DidFetcher() {
        didUri = AppConfig.ServerUrls.DID_GET_URI;
    }

    /** Background worker: runs on background thread */
    private void requestDid() {
        // The GAID is read again on each attempt, so a retry picks up a value that became
        // available later.
        String gaid = DeviceInfo.getGaid();
        try {
            sendRequest(gaid);
        } catch (Throwable t) {
            // In debuggable builds the failure is rethrown and no retry follows; other builds
            // clear the guard and continue into handleError.
            if (BuildConfig.sIsDebuggable) {
                throw new RuntimeException(StringDecoder.decode("") + t);
            }
            StringDecoder.decode("");
            t.toString();
            // Cleared before handleError so the retry's sendRequest is not rejected by the
            // in-flight check.
            requesting = false;
            handleError(t);
        }
    }

    /**
     * 按策略延迟重试，重试次数达到10000次后放弃。
     */
    public void scheduleRetry(int delayMs) {
        // retryCount only grows, so with this bound at most 10000 retries ever run; past it the
        // guard is cleared and nothing is posted.
        boolean shouldRetry = retryCount < 10000;
        if (!shouldRetry) {
            log(StringDecoder.decode("") + retryCount);
            requesting = false;
        } else {
            // A non-positive delay selects the default backoff. handleError passes 0, so retries
            // with retryCount 0 to 4 wait 1000 ms and later ones wait 3000 ms.
            if (delayMs <= 0) {
                if (retryCount < 5) {
                    delayMs = 1000;
                } else {
                    delayMs = 3000;
                }
            }
            final int finalDelayMs = delayMs;

            // Delayed retry task
            ThreadHelper.postOnIdleDelayed(new Runnable() {
                @Override
                public void run() {
                    // Rechecked at run time because several retries can be queued and the count
                    // may have grown while this one waited.
                    boolean shouldRetry2 = retryCount < 10000;
                    if (!shouldRetry2) {
                        // Give up
                        log(StringDecoder.decode("") + retryCount);
                        requesting = false;
                        return;
                    }
                    // Counting here means the delay chosen above used the count from before this
                    // attempt.
                    retryCount++;
                    log(StringDecoder.decode("") + retryCount);
                    requestDidAsync();
                }
            }, finalDelayMs);
        }
    }

    public void log(String message) {
        String tag = StringDecoder.decode("");
        Logger.log(tag, message);
    }

    /**
     * Shared failure path for request errors, parse errors and empty dids. When paused or offline
     * it schedules nothing, so only a new requestDidAsync call restarts fetching.
     */
    public void handleError(Throwable t) {
        log(StringDecoder.decode("") + t);
        // Only retry when online
        if (!paused && ReportRegistry.isOnline()) {
            scheduleRetry(0);
        } else {
            gaveUp = true;
            log(StringDecoder.decode(""));
        }
    }

    /**
     * Posts requestDid so that the GAID lookup and the network call run through ThreadHelper
     * rather than on the caller.
     */
    public void requestDidAsync() {
        // Post requestDid() to background thread
        ThreadHelper.post(new Runnable() {
            @Override
            public void run() {
                requestDid();
            }
        });
    }

    public void sendRequest(String gaid) {
        // Dedup while a request is in flight
        if (requesting) {
            log(StringDecoder.decode(""));
            return;
        }
        // Set before the report so that a second call arriving before the callback returns early.
        requesting = true;

        log(StringDecoder.decode("") + didUri);

        // Request params
        Map<String, String> param = TrackingConfig.buildParams(gaid);

        // Request header
        HashMap<String, String> head = new HashMap<>();
        head.put(StringDecoder.decode(""), StringDecoder.decode(""));

        // Send the request
        ReportRegistry.report(2, didUri, head, param, new LoadCallback() {
            @Override
            public void onFailure(String requestId, Exception exception, String errorMessage) {
                // A failed request clears the guard and passes the exception on, which may
                // schedule a retry.
                requesting = false;
                StringDecoder.decode("");
                handleError(exception);
            }

            @Override
            public void onSuccess(String requestId, String returnContent) {
                requesting = false;
                try {
                    // JSON errors thrown here land in the catch below and are retried like network
                    // failures.
                    NewUserInfo value = JsonUtil.fromJson(returnContent, NewUserInfo.class);
                    // fromUserInfo also caches a positive install time in ConfigStore and
                    // CrashModule.
                    installInfo = InstallInfo.fromUserInfo(value);

                    // Success requires a non-empty did. The listener is notified before the
                    // analytics event is tracked.
                    if (installInfo != null && installInfo.did != null && !installInfo.did.isEmpty()) {
                        log(StringDecoder.decode("") + (installInfo == null || installInfo.did == null ? "" : installInfo.did));
                        if (listener != null) {
                            listener.onDidFetchSuccess(installInfo);
                        }
                        HashMap<String, String> params = new HashMap<>();
                        params.put(StringDecoder.decode(""), installInfo.did);
                        Analytics.track(StringDecoder.decode(""), StringDecoder.decode(""), params);
                    } else {
                        // A missing or empty did counts as a failure: the raw response, or "" when
                        // it is null, is tracked, and then a retry goes through handleError.
                        installInfo = null;
                        HashMap<String, String> params = new HashMap<>();
                        String errorContent = returnContent == null ? "" : returnContent;
                        params.put(StringDecoder.decode(""), errorContent);
                        Analytics.track(StringDecoder.decode(""), StringDecoder.decode(""), params);
                        StringDecoder.decode("");
                        handleError(new RuntimeException());
                    }
                } catch (Throwable error) {
                    StringDecoder.decode("");
                    error.toString();
                    // Exceptions thrown by the listener or by tracking are also treated as fetch
                    // failures and retried.
                    handleError(error);
                }
            }
        });
    }
}
