// Stands in for Google Play services' AdvertisingIdClient (play-services-ads-identifier, which Google Mobile Ads
// brings); it is not that library. No Play services here: it answers one random id per process as the device's GAID.
package com.google.android.gms.ads.identifier;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

public class AdvertisingIdClient {
    private static final Info INFO = new Info(UUID.randomUUID().toString());

    /**
     * Returns at once on any thread and never throws, while Play services' call blocks and refuses
     * the main thread.
     */
    public static Info getAdvertisingIdInfo(Context context) throws IOException {
        return INFO;
    }

    public static final class Info {
        private final String id;

        public Info(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }
}
