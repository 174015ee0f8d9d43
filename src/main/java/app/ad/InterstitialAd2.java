package app.ad;

import android.app.Activity;

import errors.AdErrorCode;
import kotlin.Pair;

public abstract class InterstitialAd2 extends AdBase {
    public abstract Pair<Boolean, AdErrorCode> show(Activity activity, InterstitialListener interstitialListener);

    public InterstitialAd2(String posId, String adType, String placement, String sourceType) {
        super(posId, adType, placement, sourceType);
    }

    public interface InterstitialListener {
        void onAdClick(AdBase ad);

        void onAdClose(AdBase ad);

        void onAdError(AdBase ad, int errorCode, String errorMsg);

        void onAdLoaded(AdBase ad);

        void onAdReward(AdBase ad);

        void onAdShow(AdBase ad);

        void onAdSkip(AdBase ad);
    }
}
