/*
 * Holds pending analytics batches and uploads them to the stats endpoint one at a time. Batches
 * loaded from disk and the current session both end up in events, and flush always sends the head
 * of that list while the sending flag blocks a second request. The fields are not synchronized.
 * Timer ticks, lifecycle calls and network callbacks post their work to the single handler thread
 * from getHandler, so the fields are read and changed there.
 */
package app.report;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import app.config2.AppConfig;
import config.BuildConfig;
import app.device.DeviceInfo;
import format.LogPrefix;
import app.log2.LogCache;
import logging.Logger;
import app.network.ReportRegistry;
import app.sdk.TextBuilderJoiner;
import strings.StringDecoder;

public class EventQueue {
    public static final String logTag = StringDecoder.decode("");
    public static final String debugLogTag = StringDecoder.decode("");

    /**
     * Cap on events. Once 200 batches are queued, flush drops a ready session instead of adding
     * it, and the disk loader stops loading.
     */
    public  static final int QUEUE_MAX_LIST = 200;

    public static HandlerThread handlerThread;
    public static Handler handler;
    /**
     * Batch that new records are added to. Flush moves it into events once it reports it should
     * upload, and clears it even when the list is full.
     */
    public LogCache currentSession;
    public final List<LogCache> events = new ArrayList<>();
    public int totalDuration = 0;
    public int pendingCount = 0;
    /**
     * Set while one request is in flight. It is cleared by the success and failure tasks, or by
     * flush when sendEvent throws; without that reset no later flush would send.
     */
    public boolean sending = false;
    public boolean paused = false;
    public Timer flushTimer = null;


    /**
     * Loading, logging and the first flush share one try, so a failure there is only logged. The
     * timer is started after it either way.
     */
    public EventQueue() {
        try {
            StatsFileLoader.loadCachedEvents(events, currentSession);
            for (int i=0; i<events.size(); ++i) {
                LogCache event = events.get(i);
                Logger.debug(StringDecoder.decode(""),
                        StringDecoder.decode("") + events.size() + StringDecoder.decode("") + event.serialize());
            }
            flush();
        } catch (Throwable t) {
            Logger.error(StringDecoder.decode(""), t);
        }
        startTimer();
    }

    /**
     * Synchronized so that two first callers cannot start two handler threads.
     */
    public static synchronized Handler getHandler() {
        if (handler == null) {
            handlerThread = new HandlerThread(StringDecoder.decode(""));
            handlerThread.start();
            handler = new Handler(handlerThread.getLooper());
        }
        return handler;
    }

    public void startTimer() {
        if (this.flushTimer==null) {
            // The first tick comes after 25 s and then every 25 s. The tick only posts flush to
            // the handler, so flush never runs on the Timer thread. A non-null flushTimer makes
            // this a no-op, which is why TimerCancelTask sets it to null.
            final long TIMER = 25000;
            this.flushTimer = new Timer();
            this.flushTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    Runnable task = new Runnable() {
                        @Override
                        public void run() {
                            EventQueue.this.flush();
                        }
                    };
                    EventQueue.getHandler().post(task);
                }
            }, TIMER, TIMER);
            Logger.debug(logTag, StringDecoder.decode(""));
        }
    }


    public final void logDebugDump(String eventName, HashMap<String, String> postData, Map<String, String> params) {
        if (BuildConfig.sIsDebuggable) {
            StringBuilder builder = new StringBuilder(LogPrefix.build("", TextBuilderJoiner.appendToBuilder("", new StringBuilder(), eventName)));
            builder.append(StringDecoder.decode("")).append("\n");
            // Only debug builds build this dump, and one key of each map is left out of it.
            if (!params.isEmpty()) {
                params.forEach((key, value) -> {
                    if (!StringDecoder.decode("").equals(key)) {
                        builder.append(key).append(StringDecoder.decode("")).append(value).append("\n");
                    }
                });
            }
            builder.append(StringDecoder.decode("")).append("\n");
            if (!postData.isEmpty()) {
                postData.forEach((key, value) -> {
                    if (!StringDecoder.decode("").equals(key)) {
                        builder.append(key).append(StringDecoder.decode("")).append(value).append("\n");
                    }
                });
            }
            builder.append("\n");
            Logger.debug(debugLogTag, builder.toString());
        }
    }

    public final void sendEvent(LogCache event) {
        if (this.sending) {
            return;
        } else {
            this.sending = true;
        }
        String eventData = event.serialize();
        // An event that serializes to nothing is removed so it cannot block the head of the list
        // forever. Debug builds then throw, after sending has been reset.
        if (eventData == null || eventData.isEmpty()) {
            events.remove(event);
            sending = false;
            if (BuildConfig.sIsDebuggable) {
                Logger.debug(logTag, StringDecoder.decode(""), event);
                throw new RuntimeException(StringDecoder.decode("") + event.toString());
            }
            return;
        }

        HashMap params = new HashMap<>();
        params.put(StringDecoder.decode(""), System.currentTimeMillis()+"");
        params.put(StringDecoder.decode(""), event.getKey());
        params.put(StringDecoder.decode(""), eventData);
        params.put(StringDecoder.decode(""), StringDecoder.decode(""));
        params.put(StringDecoder.decode(""), StringDecoder.decode(""));

        final String url = AppConfig.ServerUrls.STAT_URI;
        Logger.debug(logTag, StringDecoder.decode(""), event.getKey(), event.serialize());
        Logger.debug(logTag, StringDecoder.decode(""), url, params);
        SendCallback callback = new SendCallback(this, eventData, event);
        ReportRegistry.post(
                2,
                url,
                params,
                callback
        );
    }

    public void flush() {
        // A session that is not yet ready stays in place. One that is ready is lost if 200 batches
        // are already queued.
        if (currentSession != null && currentSession.shouldUpload()) {
            if (this.events.size() < QUEUE_MAX_LIST) {
                this.events.add(this.currentSession);
            }
            this.currentSession = null;
        }
        if (this.sending) {
            return;
        }
        if (events.isEmpty()) {
            return;
        }
        // Nothing is sent until the registry is ready and a device id exists; the events wait for
        // the next flush.
        if (ReportRegistry.isReady()) {
            String did = DeviceInfo.getDid();
            if (did!=null && !did.isEmpty() && !this.events.isEmpty()) {
                try {
                    LogCache event = this.events.get(0);
                    sendEvent(event);
                } catch (Throwable t) {
                    Logger.error(logTag, t);
                    this.sending = false;
                }
            }
        }
    }
}
