// Plain stand-in for Vungle / Liftoff Monetize (com.vungle.ads.BaseAd) written from the project's calls.
package com.vungle.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public abstract class BaseAd {
    private BaseAdListener adListener;
    private boolean loaded;

    protected BaseAd(Context context, String placementId, AdConfig adConfig) {
    }

    public void setAdListener(BaseAdListener adListener) {
        this.adListener = adListener;
    }

    // No network: the load completes at once.
    public void load(String adMarkup) {
        // The markup is unused and onAdFailedToLoad is never called.
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = true;
            if (adListener != null) {
                adListener.onAdLoaded(this);
            }
        });
    }

    public boolean canPlayAd() {
        return loaded;
    }

    // Reports the ad started, its impression, the reward for a rewarded ad, and its end.
    public void play(Context context) {
        // Plays even when canPlayAd is false and never calls onAdFailedToPlay.
        loaded = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            BaseAdListener listener = adListener;
            if (listener == null) {
                return;
            }
            listener.onAdStart(this);
            listener.onAdImpression(this);
            if (listener instanceof RewardedAdListener) {
                ((RewardedAdListener) listener).onAdRewarded(this);
            }
            listener.onAdEnd(this);
        });
    }
}
