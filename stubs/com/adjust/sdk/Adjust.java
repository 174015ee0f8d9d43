// Plain stand-in for the Adjust SDK v5 (com.adjust.sdk.Adjust), written from the project's calls; no network.
// initSdk keeps the config; reportAttribution (stand-in only) drives its attribution callback; tracked events are kept.
package com.adjust.sdk;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Adjust {
    public static final List<AdjustEvent> events = new CopyOnWriteArrayList<>();
    private static AdjustConfig config;
    private static AdjustAttribution attribution;

    public static void initSdk(AdjustConfig adjustConfig) {
        config = adjustConfig;
    }

    /**
     * Ignores its arguments, where Adjust adds the pair to every later event.
     */
    public static void addGlobalCallbackParameter(String key, String value) {
    }

    public static void trackEvent(AdjustEvent event) {
        events.add(event);
    }

    public static void isEnabled(Context context, OnIsEnabledListener listener) {
        listener.onIsEnabledRead(config != null);
    }

    public static void getAttribution(OnAttributionReadListener listener) {
        listener.onAttributionRead(attribution);
    }

    /**
     * Not in Adjust: sets the attribution and calls the config's listener at once.
     */
    public static void reportAttribution(AdjustAttribution newAttribution) {
        attribution = newAttribution;
        if (config != null && config.onAttributionChangedListener != null) {
            config.onAttributionChangedListener.onAttributionChanged(newAttribution);
        }
    }
}
