// Plain stand-in for the TikTok Business SDK (com.tiktok.TikTokBusinessSdk), written from the project's calls;
// no network: initializeSdk completes at once and tracked events are kept in `events`.
package com.tiktok;

import android.content.Context;

import com.tiktok.appevents.base.TTBaseEvent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TikTokBusinessSdk {
    public static final List<TTBaseEvent> events = new CopyOnWriteArrayList<>();
    private static boolean initialized;

    public static void initializeSdk(TTConfig config) {
        // The config is ignored and initialization cannot fail.
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void trackTTEvent(TTBaseEvent event) {
        events.add(event);
    }

    public static class TTConfig {
        public TTConfig(Context context) {
        }

        /**
         * Both ids are dropped here.
         */
        public TTConfig setAppId(String appId) {
            return this;
        }

        public TTConfig setTTAppId(String ttAppId) {
            return this;
        }
    }
}
