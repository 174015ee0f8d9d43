// Plain stand-in for the TikTok Business SDK (com.tiktok.appevents.base.TTAdRevenueEvent), written from the project's calls.
package com.tiktok.appevents.base;

import org.json.JSONObject;

public class TTAdRevenueEvent extends TTBaseEvent {

    TTAdRevenueEvent(JSONObject properties) {
        super("", properties);
    }

    public static Builder newBuilder(JSONObject properties) {
        return new Builder(properties);
    }

    public static class Builder {
        private final JSONObject properties;

        Builder(JSONObject properties) {
            this.properties = properties;
        }

        public TTAdRevenueEvent build() {
            return new TTAdRevenueEvent(properties);
        }
    }
}
