/*
 * Builds an ordered map of parameters for one analytics event and passes it to Analytics.logEvent
 * along with a decoded endpoint. The value is always put into the map. Label, detail, amount and
 * duration are added only when they are non-null, and the numbers are turned into strings. The
 * static wrapper forwards to trackEvent and applies the mask to decide which arguments it passes.
 */
package app.analytics;


import strings.StringDecoder;

import java.util.LinkedHashMap;
import java.util.Map;

public final class AnalyticsTracker {
    public static final String ENDPOINT = StringDecoder.decode("");
    public static final AnalyticsTracker INSTANCE = new AnalyticsTracker();

    // Label and detail are always sent as null; mask bits 16 and 32 drop amount and duration
    public static void trackEventWithDefaults(AnalyticsTracker analyticsTracker, String event, String value, String label, String detail, Long amount, Long duration, int mask) {
        analyticsTracker.trackEvent(event, value, null, null, (mask & 16) != 0 ? null : amount, (mask & 32) != 0 ? null : duration);
    }

    public final void trackEvent(String event, String value, String label, String detail, Long amount, Long duration) {
        // LinkedHashMap keeps insertion order, so logEvent sees the value entry first, followed by
        // whichever optional entries were added.
        Map<String, String> params = new LinkedHashMap<>();
        params.put(StringDecoder.decode(""), value);
        if (label != null) {
            params.put(StringDecoder.decode(""), label);
        }
        if (detail != null) {
            params.put(StringDecoder.decode(""), detail);
        }
        if (amount != null) {
            params.put(StringDecoder.decode(""), amount.toString());
        }
        if (duration != null) {
            params.put(StringDecoder.decode(""), duration.toString());
        }
        Analytics.logEvent(ENDPOINT, event, params);
    }
}
