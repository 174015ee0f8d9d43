package app.analytics;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import app.report.ReportManager;
import app.report.SendEventTask;
import strings.StringDecoder;

public class Analytics {
    public static AnalyticsReporter reporter;

    public static void register(AnalyticsReporter r) {
        reporter = r;
    }

    public static void track(String actionCode, String eventName, Map<String, String> params) {
        ReportManager r = (ReportManager) reporter;
        if (r == null) {
            return;
        }
        HashMap<String, String> copy = new HashMap<>(params);
        copy.put(StringDecoder.decode(""), actionCode);
        copy.put(StringDecoder.decode(""), eventName);
        if (r.hasListeners) {
            synchronized (r.listeners) {
                for (WeakReference<EventListener> ref : r.listeners) {
                    EventListener listener = ref.get();
                    if (listener != null) {
                        listener.onEvent(actionCode, eventName, copy);
                    }
                }
            }
        }
        r.postTask(new SendEventTask(r, actionCode, eventName, copy));
    }

    public static void logEvent(String actionCode, String eventName, Map<String, String> params) {
        track(actionCode, eventName, params);
    }

    public static void report(String actionCode, String eventName, Map<String, String> params) {
        track(actionCode, eventName, params);
    }

    public static void trackEvent(String actionCode, String eventName, Map<String, String> params) {
        track(actionCode, eventName, params);
    }

    public interface EventListener {
        boolean onEvent(String eventType, String eventName, Map<String, String> extras);
    }

    public interface SendHook {
    }
}
