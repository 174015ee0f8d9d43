/*
 * Every event goes through track; the three other methods are plain aliases. track copies the
 * params, adds the action code and event name under fixed keys, tells registered listeners
 * synchronously, then posts a SendEventTask to the ReportManager.
 */
package app.analytics;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import app.report.ReportManager;
import app.report.SendEventTask;
import strings.StringDecoder;

public class Analytics {
    /**
     * Null until register is called, and track drops events while it is null. It must be a
     * ReportManager, because track casts it to one.
     */
    public static AnalyticsReporter reporter;

    public static void register(AnalyticsReporter r) {
        reporter = r;
    }

    public static void track(String actionCode, String eventName, Map<String, String> params) {
        ReportManager manager = (ReportManager) reporter;
        if (manager == null) {
            return;
        }
        // Copies the params so the caller's map is untouched; params must not be null. The two
        // puts below overwrite any caller keys with the same names.
        HashMap<String, String> copy = new HashMap<>(params);
        copy.put(StringDecoder.decode(""), actionCode);
        copy.put(StringDecoder.decode(""), eventName);
        if (manager.hasListeners) {
            synchronized (manager.listeners) {
                // Listeners are weak references, so a collected listener is skipped but not
                // removed; the result of onEvent is ignored.
                for (WeakReference<EventListener> ref : manager.listeners) {
                    EventListener listener = ref.get();
                    if (listener != null) {
                        listener.onEvent(actionCode, eventName, copy);
                    }
                }
            }
        }
        manager.postTask(new SendEventTask(manager, actionCode, eventName, copy));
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
