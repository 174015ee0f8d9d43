/*
 * Reports a step under the fixed ACTION_CODE, with an optional code and call id; EventCode
 * supplies three codes.
 */
package app.analytics;

import java.util.HashMap;

import strings.StringDecoder;

public interface AnalyticsReporter {
    String ACTION_CODE = StringDecoder.decode("");

    /**
     * A null code or callId leaves its key out of the params instead of sending null, and step
     * becomes the event name.
     */
    static void report(String step, String code, String callId) {
        HashMap<String, String> params = new HashMap<>();
        if (code != null) {
            params.put(StringDecoder.decode(""), code);
        }
        if (callId != null) {
            params.put(StringDecoder.decode(""), callId);
        }
        Analytics.track(ACTION_CODE, step, params);
    }

    enum EventCode {
        COU_NOT_CONTAIN(StringDecoder.decode("")),
        COU_LIST_EMPTY(StringDecoder.decode("")),
        SWITCH_CLOSE(StringDecoder.decode(""));

        public final String code;

        EventCode(String code) {
            this.code = code;
        }
    }
}
