// Plain stand-in for Google Mobile Ads (com.google.android.gms.ads.rewarded.RewardedAdLoadCallback) written from the project's calls.
package com.google.android.gms.ads.rewarded;

import com.google.android.gms.ads.LoadAdError;

public abstract class RewardedAdLoadCallback {
    public void onAdLoaded(RewardedAd ad) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
