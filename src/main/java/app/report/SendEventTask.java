/*
 * Turns one analytics call into a record in the queue's current session and then triggers a flush.
 * A send hook, when set, may intercept the call, and then nothing is recorded. The record combines
 * timestamps, the app version, the params as JSON, device data and the process id.
 */
package app.report;

import android.os.Process;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import app.analytics.Analytics;
import config.BuildConfig;
import app.device.DeviceInfo;
import app.hooks.DefaultSendHook;
import json.JsonUtil;
import app.log2.LogBuffer;
import app.session.AppSession;
import app.device.DeviceInfoCache;
import strings.StringDecoder;
import app.system.AppInfo;

public class SendEventTask implements Runnable {
    public final ReportManager reporter;
    public final String eventName;
    public final String eventKey;
    public final Map params;


    public SendEventTask(ReportManager reporter, String eventName, String eventKey, Map params) {
        this.reporter = reporter;
        this.eventName = eventName;
        this.eventKey = eventKey;
        this.params = params;
    }

    @Override
    public void run() {
        Analytics.SendHook sendCallback = reporter.sendCallback;
        // The hook must be a DefaultSendHook or the cast throws. If intercept returns true, the
        // task ends here.
        if (sendCallback != null
                && ((DefaultSendHook) sendCallback)
                .intercept(eventName, eventKey, params)) {
            return;
        }
        // While MINI_SEND_COUNT still holds 1, a positive count from the hook replaces it. Once it
        // holds another value, this check no longer passes.
        if (LogBuffer.MINI_SEND_COUNT == 1
                && reporter.sendCallback != null
                && ((DefaultSendHook) reporter.sendCallback).getMiniSendCount() > 0) {
            LogBuffer.MINI_SEND_COUNT = ((DefaultSendHook) reporter.sendCallback).getMiniSendCount();
        }
        EventQueue queue = reporter.queue;
        // This local is read from params and shadows the eventName field. The record and the dump
        // use the value from params; the field only reaches the hook.
        String eventName = (String) params.get(StringDecoder.decode(""));
        HashMap postData = new HashMap<>();
        postData.put(StringDecoder.decode(""), System.currentTimeMillis()+"");
        postData.put(StringDecoder.decode(""), AppInfo.getVersionCode(BuildConfig.sApplicationContext)+"");
        postData.put(StringDecoder.decode(""), eventName);
        postData.put(StringDecoder.decode(""), JsonUtil.toJson(params));
        postData.put(StringDecoder.decode(""), StringDecoder.decode(""));
        postData.put(StringDecoder.decode(""), StringDecoder.decode(""));
        postData.put(StringDecoder.decode(""), DeviceInfo.getModel());
        postData.put(StringDecoder.decode(""), AppSession.deviceId+"");
        postData.put(StringDecoder.decode(""), System.currentTimeMillis()+"");
        postData.put(StringDecoder.decode(""), Process.myPid()+"");
        postData.put(StringDecoder.decode(""), DeviceInfoCache.getInfo());
        String primaryKey = StringDecoder.decode("");
        DeviceInfoCache.getInfo();
        postData.put(primaryKey, DeviceInfoCache.primaryInfo);
        postData.put(StringDecoder.decode(""), DeviceInfoCache.secondaryInfo);
        // A new session gets a random UUID and its creation time. Flush later moves it into events
        // once it is ready to upload.
        if (queue.currentSession == null) {
            long time = System.currentTimeMillis();
            queue.currentSession = new LogBuffer(UUID.randomUUID().toString(), time);
        }
        queue.currentSession.add(postData);
        ++queue.pendingCount;
        queue.logDebugDump(eventName, postData, params);
        queue.flush();
    }
}
