/*
 * Adapts the SDK's reward video handler to the app's RewardAd and AdLoader contracts. load records
 * the request and starts loading at once, or waits through networkChecker until the network is
 * available. loadAdInternal requires an Activity and defers loadAd, which creates a new handler
 * wired to a RewardVideoAdListener. validate and show query that handler, while the listener fills
 * adIds, reads listener and clears rewardVideoHandler when the ad closes. A load must therefore
 * complete before show can succeed, and each closed ad needs a new load.
 */
package app.reward;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.mbridge.msdk.newout.MBRewardVideoHandler;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.MBridgeSDKFactory;

import app.ad.RewardAd;
import app.threading.compat.TaskRunnerCompat;
import errors.AdErrorCode;
import loader.AdLoadCallback;
import loader.AdLoader;
import logging.Logger;
import strings.StringDecoder;
import threading.ThreadHelper;
import kotlin.Pair;

public class RewardVideoAd
extends RewardAd
implements AdLoader {
    public static final String TAG = StringDecoder.decode("");
    /**
     * Set by RewardVideoAdListener.onLoadSuccess with the ids of the last successful load.
     */
    public MBridgeIds adIds;
    /**
     * Replaced on every show call and read by the listener at delivery time, so show events go to
     * the most recent caller.
     */
    public RewardListener listener;
    public TaskRunnerCompat networkChecker;
    /**
     * Replaced on each loadAd and set to null in the listener's onAdClose; null means nothing is
     * loaded or the last ad was closed.
     */
    public MBRewardVideoHandler rewardVideoHandler;

    public RewardVideoAd(TaskRunnerCompat taskRunnerCompat) {
        super(StringDecoder.decode(""), "", "", StringDecoder.decode(""));
        this.networkChecker = taskRunnerCompat;
    }

    private void loadAd(Activity activity, AdLoadCallback adLoadCallback, String placementId) {
        if (adLoadCallback != null) {
            // onLoadStart fires before the handler exists, so it is reported even if handler
            // creation throws.
            adLoadCallback.onLoadStart();
        }
        MBridgeSDKFactory.getMBridgeSDK().setPlayVideoMute(94, 1);
        // Each load discards the previous handler and its ready state; only the newest handler is
        // checked by validate and show.
        this.rewardVideoHandler = new MBRewardVideoHandler(activity, "", placementId);
        this.rewardVideoHandler.setRewardVideoListener(new RewardVideoAdListener(this, activity, adLoadCallback, placementId));
        this.rewardVideoHandler.load();
    }

    private void loadAdInternal(String placementId, Context context, AdLoadCallback adLoadCallback) {
        Logger.log(TAG, StringDecoder.decode(""), placementId);
        // A null context also fails this instanceof test, so it takes the same early failure path.
        Activity activity = context instanceof Activity ? (Activity) context : null;
        if (activity == null) {
            if (adLoadCallback != null) {
                // Fails synchronously with code -100 and no handler is created, so validate keeps
                // reporting the earlier state.
                adLoadCallback.onLoadFailed(context, -100, StringDecoder.decode(""));
            }
            return;
        }
        ThreadHelper.postOnIdle(() -> this.loadAd(activity, adLoadCallback, placementId));
    }

    private void showAd() {
        RewardListener rewardListener = this.listener;
        if (rewardListener != null) {
            rewardListener.onShowStart(this);
        }
        this.rewardVideoHandler.show("");
    }

    @Override
    public void load(Context context, String adType, String placement, String bidId, AdLoadCallback adLoadCallback, Bundle bundle) {
        this.adType = adType;
        this.placement = placement;
        this.bundle = bundle;
        this.bidId = bidId;
        // adType is the value that loadAdInternal receives as its placement id.
        Runnable runnable = () -> this.loadAdInternal(adType, context, adLoadCallback);
        if (this.networkChecker.isAvailable()) {
            // When the network is up, loading starts on the calling thread with no deferral.
            runnable.run();
        } else {
            Logger.log(TAG, StringDecoder.decode(""));
            // The second runnable is the give-up path, which reports failure with code 100 instead
            // of loading.
            this.networkChecker.runWhenAvailable(runnable, () -> {
                Logger.logError(StringDecoder.decode(""), StringDecoder.decode(""));
                if (adLoadCallback != null) {
                    adLoadCallback.onLoadFailed(context, 100, StringDecoder.decode(""));
                }
            });
        }
    }

    @Override
    public String getNetworkName() {
        // Returns the platform field inherited from RewardAd.
        return this.platform;
    }

    @Override
    public Pair<Boolean, String> validate() {
        // The Pair's first value is readiness. It is false when the handler is null (never loaded,
        // or closed) and false when the handler is not ready, each with its own message.
        MBRewardVideoHandler handler = this.rewardVideoHandler;
        if (handler == null) {
            Logger.log(TAG, StringDecoder.decode("") + getCurrencyCode() + StringDecoder.decode("") + this.adType);
            return new Pair<Boolean, String>(false, StringDecoder.decode(""));
        }
        if (!handler.isReady()) {
            Logger.log(TAG, StringDecoder.decode("") + getCurrencyCode() + StringDecoder.decode("") + this.adType);
            return new Pair<Boolean, String>(false, StringDecoder.decode(""));
        }
        Logger.log(TAG, StringDecoder.decode("") + getCurrencyCode() + StringDecoder.decode("") + this.adType);
        return new Pair<Boolean, String>(true, "");
    }

    @Override
    public Pair<Boolean, AdErrorCode> show(Activity activity, RewardListener rewardListener) {
        Logger.log(TAG, StringDecoder.decode("") + rewardListener);
        // The listener is stored before any check, so even a failed show replaces the previous
        // listener.
        this.listener = rewardListener;
        MBRewardVideoHandler handler = this.rewardVideoHandler;
        if (handler != null && handler.isReady()) {
            // Activity state is checked only after readiness, so a missing ad takes precedence in
            // the returned error code.
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                return new Pair<Boolean, AdErrorCode>(false, AdErrorCode.SHOW_ACTIVITY_NOT_AVAILABLE);
            }
            activity.runOnUiThread(() -> this.showAd());
            // true means the show was posted to the UI thread, not that the ad has appeared;
            // onShowStart and later events arrive through the listener.
            return new Pair<Boolean, AdErrorCode>(true, null);
        }
        Logger.log(TAG, StringDecoder.decode(""));
        return new Pair<Boolean, AdErrorCode>(false, AdErrorCode.SHOW_AD_NOT_OK);
    }
}
