/*
 * Receives the SDK callbacks for the single load started by RewardVideoAd.loadAd and forwards
 * them. Load results go to the AdLoadCallback, and show events go to whichever RewardListener the
 * ad holds when the event is delivered. Each forwarding callback runs on the activity's UI thread
 * only while that activity is neither finishing nor destroyed. When it is, show events are
 * dropped, but load results are handed to a LoadResultRunnable through ThreadHelper.postOnIdle so
 * the callback is still reached. onAdClose also clears the ad's handler, ending the loaded state.
 */
package app.reward;

import android.app.Activity;
import android.text.TextUtils;

import com.mbridge.msdk.newout.RewardVideoListener;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;

import app.ad.RewardAd;
import loader.AdLoadCallback;
import logging.Logger;
import strings.StringDecoder;
import threading.ThreadHelper;

public class RewardVideoAdListener
implements RewardVideoListener {
    public final RewardVideoAd ad;
    public final Activity activity;
    public final AdLoadCallback callback;
    public final String placementId;

    public RewardVideoAdListener(RewardVideoAd rewardVideoAd, Activity activity, AdLoadCallback adLoadCallback, String placementId) {
        this.ad = rewardVideoAd;
        this.activity = activity;
        this.callback = adLoadCallback;
        this.placementId = placementId;
    }

    /**
     * Each notify helper reads ad.listener when the posted runnable runs rather than when the SDK
     * callback arrives, so a listener set by a later show still receives the event.
     */
    private void notifyClosed() {
        RewardVideoAd rewardVideoAd = this.ad;
        RewardAd.RewardListener rewardListener = rewardVideoAd.listener;
        if (rewardListener != null) {
            rewardListener.onAdClose(rewardVideoAd);
        }
    }

    private void notifyShowFailed(String message) {
        RewardVideoAd rewardVideoAd = this.ad;
        RewardAd.RewardListener rewardListener = rewardVideoAd.listener;
        if (rewardListener != null) {
            // Uses code -100 and substitutes a default message when the SDK message is null or
            // empty.
            rewardListener.onAdError(rewardVideoAd, -100, TextUtils.isEmpty(message) ? StringDecoder.decode("") : message);
        }
    }

    private void notifyLoaded(AdLoadCallback adLoadCallback) {
        if (adLoadCallback != null) {
            RewardVideoAd rewardVideoAd = this.ad;
            // loaded records network availability at delivery time rather than a constant true. It
            // is updated only when a callback exists, because the whole block is skipped for a
            // null callback.
            rewardVideoAd.loaded = rewardVideoAd.networkChecker.isAvailable();
            adLoadCallback.onLoaded(this.ad);
        }
    }

    private void notifyShown() {
        RewardVideoAd rewardVideoAd = this.ad;
        RewardAd.RewardListener rewardListener = rewardVideoAd.listener;
        if (rewardListener != null) {
            rewardListener.onAdShow(rewardVideoAd);
        }
    }

    private void notifyEndcardShown() {
        RewardVideoAd rewardVideoAd = this.ad;
        RewardAd.RewardListener rewardListener = rewardVideoAd.listener;
        if (rewardListener != null) {
            // onRewarded is driven by the end-card event. The RewardInfo in onAdClose and the
            // onVideoComplete callback never trigger it.
            rewardListener.onRewarded(rewardVideoAd);
        }
    }

    private void notifyClicked() {
        RewardVideoAd rewardVideoAd = this.ad;
        RewardAd.RewardListener rewardListener = rewardVideoAd.listener;
        if (rewardListener != null) {
            rewardListener.onAdClick(rewardVideoAd);
        }
    }

    @Override
    public void onAdClose(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
        Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + mBridgeIds + StringDecoder.decode("") + this.ad.listener);
        Activity activity = this.activity;
        if (activity != null && !activity.isFinishing() && !this.activity.isDestroyed()) {
            this.activity.runOnUiThread(() -> this.notifyClosed());
        }
        // The handler is cleared even when the activity is gone and the close event was not
        // forwarded. After this, validate reports no handler and show returns SHOW_AD_NOT_OK until
        // the next load.
        this.ad.rewardVideoHandler = null;
    }

    @Override
    public void onAdCloseWithIVReward(MBridgeIds mBridgeIds, boolean isComplete, int rewardAlertStatus) {
        // This variant only logs; close handling happens in onAdClose.
        Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + mBridgeIds + StringDecoder.decode("") + this.ad.listener);
    }

    @Override
    public void onAdShow(MBridgeIds mBridgeIds) {
        Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + mBridgeIds + StringDecoder.decode("") + this.ad.listener);
        Activity activity = this.activity;
        if (activity != null && !activity.isFinishing() && !this.activity.isDestroyed()) {
            this.activity.runOnUiThread(() -> this.notifyShown());
        }
    }

    @Override
    public void onEndcardShow(MBridgeIds mBridgeIds) {
        Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + mBridgeIds + StringDecoder.decode("") + this.ad.listener);
        Activity activity = this.activity;
        if (activity != null && !activity.isFinishing() && !this.activity.isDestroyed()) {
            this.activity.runOnUiThread(() -> this.notifyEndcardShown());
        }
    }

    @Override
    public void onLoadSuccess(MBridgeIds mBridgeIds) {
        Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + mBridgeIds + StringDecoder.decode("") + this.ad.listener);
        // The ids are stored before dispatch, whether or not the activity is still alive.
        this.ad.adIds = mBridgeIds;
        Activity activity = this.activity;
        if (activity != null && !activity.isFinishing() && !this.activity.isDestroyed()) {
            this.activity.runOnUiThread(() -> this.notifyLoaded(this.callback));
        } else {
            if (this.callback != null) {
                // If the activity is gone and there is no callback, the success is recorded only
                // in adIds and nobody is notified.
                ThreadHelper.postOnIdle(new LoadResultRunnable(this.ad, mBridgeIds, this.callback, this.activity));
            }
        }
    }

    @Override
    public void onShowFail(MBridgeIds mBridgeIds, String message) {
        Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + mBridgeIds + StringDecoder.decode("") + this.ad.listener);
        Activity activity = this.activity;
        if (activity != null && !activity.isFinishing() && !this.activity.isDestroyed()) {
            // A show failure after the activity has gone is logged and not forwarded, so no
            // listener hears about it.
            this.activity.runOnUiThread(() -> this.notifyShowFailed(message));
        }
    }

    @Override
    public void onVideoAdClicked(MBridgeIds mBridgeIds) {
        Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + mBridgeIds + StringDecoder.decode("") + this.ad.listener);
        Activity activity = this.activity;
        if (activity != null && !activity.isFinishing() && !this.activity.isDestroyed()) {
            this.activity.runOnUiThread(() -> this.notifyClicked());
        }
    }

    @Override
    public void onVideoComplete(MBridgeIds mBridgeIds) {
        Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + mBridgeIds + StringDecoder.decode("") + this.ad.listener);
    }

    @Override
    public void onVideoLoadFail(MBridgeIds mBridgeIds, String message) {
        Logger.log(StringDecoder.decode(""), new StringBuilder()
                .append(StringDecoder.decode("")).append(this.placementId)
                .append(StringDecoder.decode("")).append(mBridgeIds)
                .append(StringDecoder.decode(""))
                .append(TextUtils.isEmpty(message) ? StringDecoder.decode("") : message)
                .append(StringDecoder.decode("")).append(this.ad.listener)
                .toString());
        Activity activity = this.activity;
        if (activity != null && !activity.isFinishing() && !this.activity.isDestroyed()) {
            // The callback is copied to a local so the UI-thread runnable captures the value seen
            // here.
            AdLoadCallback adLoadCallback = this.callback;
            this.activity.runOnUiThread(() -> {
                if (adLoadCallback != null) {
                    // Reports with code -100 and the same default-message rule as
                    // notifyShowFailed.
                    adLoadCallback.onLoadFailed(activity, -100, TextUtils.isEmpty(message) ? StringDecoder.decode("") : message);
                }
            });
        } else {
            if (this.callback != null) {
                // Passes null ids here, while onLoadSuccess passes the received ids.
                ThreadHelper.postOnIdle(new LoadResultRunnable(this.ad, null, this.callback, this.activity));
            }
        }
    }

    @Override
    public void onVideoLoadSuccess(MBridgeIds mBridgeIds) {
        // Only logs; load completion is reported from onLoadSuccess, not here.
        Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + mBridgeIds + StringDecoder.decode("") + this.ad.listener);
    }
}
