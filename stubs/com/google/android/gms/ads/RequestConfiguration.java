// Plain stand-in for Google Mobile Ads (com.google.android.gms.ads.RequestConfiguration) written from the project's calls.
package com.google.android.gms.ads;

import java.util.List;

public class RequestConfiguration {
    public static class Builder {
        /**
         * The ids are dropped here, while Mobile Ads keeps them to serve test ads.
         */
        public Builder setTestDeviceIds(List<String> testDeviceIds) {
            return this;
        }

        public RequestConfiguration build() {
            return new RequestConfiguration();
        }
    }
}
