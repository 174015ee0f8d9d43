package app.platform;

import android.app.Activity;
import android.os.Bundle;

import java.util.List;

import app.ad.AdBase;
import app.event.AdEventListener;
import app.service.ListenerBase;
import kotlin.Pair;

public interface PlatformBridge extends ListenerBase {

    Pair<AdBase, String> pickAd(String key, List<String> candidates);
    AdBase getAd(String key);
    int getStatus(String key);
    Boolean isAvailable(String key);
    void showAd(Activity activity, String key, Bundle params, AdEventListener eventListener);
}
