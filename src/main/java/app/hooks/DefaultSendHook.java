/*
 * Send hook that never intercepts an event and reports a mini send count of zero.
 */
package app.hooks;

import java.util.Map;

import app.analytics.Analytics;

public class DefaultSendHook implements Analytics.SendHook {
    public boolean intercept(String eventName, String eventKey, Map params) {
        return false;
    }

    public int getMiniSendCount() {
        return 0;
    }
}
