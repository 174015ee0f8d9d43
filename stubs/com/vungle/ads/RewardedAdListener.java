// Plain stand-in for Vungle / Liftoff Monetize (com.vungle.ads.RewardedAdListener) written from the project's calls.
package com.vungle.ads;

public interface RewardedAdListener extends BaseAdListener {
    void onAdRewarded(BaseAd baseAd);
}
