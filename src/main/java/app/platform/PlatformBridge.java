/*
 * Contract, extending ListenerBase, for looking up, replacing and checking cached ads by key, and
 * for starting an ad load for an activity with event callbacks.
 */
package app.platform;

import android.app.Activity;
import android.os.Bundle;

import java.util.List;

import app.ad.AdBase;
import app.event.AdEventListener;
import app.service.ListenerBase;
import kotlin.Pair;

public interface PlatformBridge extends ListenerBase {

    Pair<AdBase, String> getReplaceCachedAd(String key, List<String> candidates);
    AdBase getCachedAd(String key);
    int cacheStatus(String key);
    Boolean hasCache(String key);
    void loadAd(Activity activity, String key, Bundle params, AdEventListener eventListener);
}
