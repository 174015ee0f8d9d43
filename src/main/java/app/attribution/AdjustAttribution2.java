/*
 * Declares a listener-based attribution source that exposes an id, a status code, a tracker name
 * and a tracker token. It also lets callers set a listener for changes to the attribution list and
 * a callback for events.
 */
package app.attribution;

import app.service.ListenerBase;

import com.norrivex.chopsdk.bean.AdjustAttributionInner;

import java.util.List;

public interface AdjustAttribution2 extends ListenerBase {
    public interface AttributionListener {
        void onAttributionChanged(List<AdjustAttributionInner> attributions);
    }

    public interface EventCallback {
        void onEvent(String event, String value, int code);
    }

    String getAdid();

    int getStatus();

    String getTrackerName();

    String getTrackerToken();

    void setAttributionListener(AttributionListener attributionListener);

    void setEventListener(EventCallback eventCallback);
}
