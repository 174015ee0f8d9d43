// Plain stand-in for Vungle / Liftoff Monetize (com.vungle.ads.InterstitialAd) written from the project's calls.
package com.vungle.ads;

import android.content.Context;

public class InterstitialAd extends BaseAd {
    public InterstitialAd(Context context, String placementId, AdConfig adConfig) {
        super(context, placementId, adConfig);
    }
}
