/*
 * Receives the result of a rewarded ad load and hands it to the loader callback on the activity's
 * UI thread, or to ActivityDestroyedRunnable via ThreadHelper when the activity is gone. On
 * success it stores the ad in the owning RewardedAdWrapper and installs a paid-event listener that
 * copies revenue and ad-source details into the owner's fields before notifying the owner's
 * listener. On failure it clears the owner's ad, so later validate and show calls see nothing
 * loaded.
 */
package app.rewarded;

import android.app.Activity;
import android.os.BaseBundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdapterResponseInfo;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import threading.ThreadHelper;
import strings.StringDecoder;
import logging.Logger;

public class AdLoadCallback extends RewardedAdLoadCallback {

    public final RewardedAdWrapper owner;

    public final loader.AdLoadCallback callback;

    public final Activity activity;

    public AdLoadCallback(RewardedAdWrapper owner, Activity activity, loader.AdLoadCallback callback){
        super();
        this.owner = owner;
        this.activity = activity;
        this.callback = callback;
    }

    private void notifyLoaded(loader.AdLoadCallback listener) {
        if(listener != null){
            // The loaded flag reflects whether the network checker is initialized at the moment of
            // delivery, not merely that an ad arrived.
            owner.loaded = owner.networkChecker.isInitialized();
            listener.onLoaded(this.owner);
        }
    }

    @Override
    public void onAdLoaded(@NonNull RewardedAd ad) {
        // The ad is stored before any notification, so the loader callback can show it at once
        // through the owner.
        owner.rewardedAd = ad;
        Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + ad);
        ad.setOnPaidEventListener(new OnPaidEventListener() {
            @Override
            public void onPaidEvent(@NonNull AdValue adValue) {
                // Records the revenue and the ad source details of the paid event.
                if(adValue != null){
                    // Micros are kept as a decimal string, so 1500000 micros becomes "1500000";
                    // the precision type is turned into a string by concatenation.
                    owner.price = String.valueOf(adValue.getValueMicros());
                    owner.currencyCode = adValue.getCurrencyCode();
                    owner.precisionType = adValue.getPrecisionType() + "";
                    // Response info is read when the paid event fires, not at load time.
                    AdapterResponseInfo adapterResponseInfo = ad.getResponseInfo().getLoadedAdapterResponseInfo();
                    BaseBundle extras = ad.getResponseInfo().getResponseExtras();
                    if(adapterResponseInfo != null){
                        owner.adSourceName = adapterResponseInfo.getAdSourceName();
                        owner.adSourceId = adapterResponseInfo.getAdSourceId();
                        owner.adSourceInstanceName = adapterResponseInfo.getAdSourceInstanceName();
                        owner.adSourceInstanceId = adapterResponseInfo.getAdSourceInstanceId();
                    }
                    if(extras != null){
                        owner.deviceBrand = extras.getString(StringDecoder.decode(""));
                        owner.clientIp = extras.getString(StringDecoder.decode(""));
                        owner.fallbackUrl = extras.getString(StringDecoder.decode(""));
                    }
                    Logger.log(StringDecoder.decode(""), StringDecoder.decode(""),adValue.getValueMicros(),adValue.getCurrencyCode(),owner.price,owner.currencyCode);
                } else {
                    Logger.log(StringDecoder.decode(""), StringDecoder.decode(""),null,null,owner.price,owner.currencyCode);
                }
                // The owner's listener is the one given to the latest show call; it is notified
                // even when adValue is null, and the revenue fields then keep whatever they last
                // held.
                if(owner.listener != null){
                    owner.listener.onAdPaid(owner);
                }
            }
        });
        // Success is delivered only while the activity is neither finishing nor destroyed;
        // otherwise it becomes an activity-destroyed failure.
        if(activity != null && !activity.isFinishing() && !activity.isDestroyed()){
            activity.runOnUiThread(()->notifyLoaded(callback));
        }else {
            if(callback != null){
                ThreadHelper.post(new ActivityDestroyedRunnable(owner,ad,callback,activity));
            }
        }

    }

    @Override
    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
        Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + owner.rewardedAd);
        Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + loadAdError.toString());
        if(loadAdError.getResponseInfo() != null){
            Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + loadAdError.getResponseInfo().toString());
        }
        // Clearing the ad makes validate return false and show return SHOW_ORIGINALAD_NULL until
        // another load succeeds.
        owner.rewardedAd = null;
        if(activity != null && !activity.isFinishing() && !activity.isDestroyed()){
            activity.runOnUiThread(()->{
                if(callback != null) {
                    // A null or empty SDK message is replaced by a decoded default, so the
                    // callback always gets text; the SDK error code passes through unchanged.
                    callback.onLoadFailed(activity, loadAdError.getCode(), TextUtils.isEmpty(loadAdError.getMessage()) ? StringDecoder.decode("") : loadAdError.getMessage());
                }
            });
        }else {
            if(callback != null){
                // Passing a null ad selects the runnable's message without a prefix.
                ThreadHelper.post(new ActivityDestroyedRunnable(owner,null,callback,activity));
            }

        }

    }
}
