// Plain stand-in for Vungle / Liftoff Monetize (com.vungle.ads.RewardedAd) written from the project's calls.
package com.vungle.ads;

import android.content.Context;

public class RewardedAd extends BaseAd {
    public RewardedAd(Context context, String placementId, AdConfig adConfig) {
        super(context, placementId, adConfig);
    }
}
