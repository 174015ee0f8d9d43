// Plain stand-in for the Mintegral SDK (com.mbridge.msdk.newout.MBRewardVideoHandler) written from the project's calls.
package com.mbridge.msdk.newout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;

public class MBRewardVideoHandler {
    private final MBridgeIds ids = new MBridgeIds();
    private RewardVideoListener listener;
    private boolean ready;

    public MBRewardVideoHandler(Context context, String placementId, String unitId) {
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
        this.listener = listener;
    }

    // No network: the load completes at once.
    public void load() {
        // The ids passed to the constructor are unused, and onVideoLoadFail is never called.
        new Handler(Looper.getMainLooper()).post(() -> {
            ready = true;
            if (listener != null) {
                listener.onLoadSuccess(ids);
                listener.onVideoLoadSuccess(ids);
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    // Reports the ad shown, the video complete, the end card, and the ad closed with its reward.
    public void show(String rewardId) {
        // Plays whether or not isReady is true, ignores rewardId, and never calls onShowFail.
        ready = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onAdShow(ids);
                listener.onVideoComplete(ids);
                listener.onEndcardShow(ids);
                listener.onAdClose(ids, new RewardInfo());
            }
        });
    }
}
