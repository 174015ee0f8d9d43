/*
 * Rewarded format of AdBase, shown over an Activity; show returns a Pair of a success flag and an
 * AdErrorCode.
 */
package app.ad;

import android.app.Activity;

import errors.AdErrorCode;
import kotlin.Pair;

public abstract class RewardAd extends AdBase {
    public abstract Pair<Boolean, AdErrorCode> show(Activity activity, RewardListener rewardListener);

    public RewardAd(String platform, String adType, String placement, String sourceType) {
        super(platform, adType, placement, sourceType);
    }

    /**
     * Has the same lifecycle callbacks as the interstitial listener, plus onRewarded, which is a
     * separate event from onAdEnd and onAdClose.
     */
    public interface RewardListener {
        void onAdClose(AdBase ad);

        void onAdShow(AdBase ad);

        void onRewarded(AdBase ad);

        void onAdError(AdBase ad, int errorCode, String errorMsg);

        void onAdPaid(AdBase ad);

        void onAdEnd(AdBase ad);

        void onAdClick(AdBase ad);

        void onShowStart(AdBase ad);
    }
}
