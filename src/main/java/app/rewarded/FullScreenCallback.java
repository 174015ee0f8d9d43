/*
 * Forwards full-screen events of a shown rewarded ad to the RewardListener given to show, passing
 * the RewardedAdWrapper as the ad. Click, dismiss, impression and show-failure map to onAdClick,
 * onAdClose, onAdShow and onAdError, while the showed event is only logged.
 */
package app.rewarded;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import app.ad.RewardAd;
import strings.StringDecoder;
import logging.Logger;

public class FullScreenCallback extends FullScreenContentCallback {

    public final RewardedAdWrapper owner;

    public final RewardAd.RewardListener listener;

    public FullScreenCallback(RewardedAdWrapper owner, RewardAd.RewardListener listener){
        super();
        this.owner = owner;
        this.listener =listener;
    }

    @Override
    public void onAdClicked() {
        Logger.log(StringDecoder.decode(""), StringDecoder.decode(""));
        if(listener != null){
            listener.onAdClick(owner);
        }
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        Logger.log(StringDecoder.decode(""), StringDecoder.decode(""));

        if(listener != null){
            listener.onAdClose(owner);
        }
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        Logger.log(StringDecoder.decode(""), StringDecoder.decode(""));

        if(listener != null){
            // A null AdError still reaches the listener, with code -100 and a decoded message in
            // place of the SDK's.
            if(adError != null){
                listener.onAdError(owner,adError.getCode(),adError.getMessage());
            }else{
                listener.onAdError(owner,-100,StringDecoder.decode(""));
            }
        }
    }

    @Override
    public void onAdImpression() {
        Logger.log(StringDecoder.decode(""), StringDecoder.decode(""));

        // The listener's onAdShow is driven by the impression event, not by
        // onAdShowedFullScreenContent.
        if(listener != null){
            listener.onAdShow(owner);
        }
    }

    @Override
    public void onAdShowedFullScreenContent() {
        Logger.log(StringDecoder.decode(""), StringDecoder.decode(""));
    }
}
