/*
 * Reports a load that finished after its activity went away as a load failure carrying the
 * activity-destroyed error code. The load callback posts it through ThreadHelper, and run passes a
 * decoded message to the loader callback's onLoadFailed.
 */
package app.rewarded;

import android.app.Activity;

import com.google.android.gms.ads.rewarded.RewardedAd;

import app.sdk.TextBuilder;
import strings.StringDecoder;
import errors.AdErrorCode;

/**
 * Reports a load result whose activity is no longer available.
 */
public class ActivityDestroyedRunnable implements Runnable {

    public final RewardedAd ad;

    public final loader.AdLoadCallback callback;

    public final Activity activity;

    public ActivityDestroyedRunnable(RewardedAdWrapper owner, RewardedAd ad, loader.AdLoadCallback callback, Activity activity) {
        this.ad = ad;
        this.callback = callback;
        this.activity = activity;
    }

    @Override
    public void run() {
        // The decoded prefix is used only when an ad came back; a failed load passes a null ad and
        // gets no prefix.
        String message = ad != null ? StringDecoder.decode("") :  "";
        if(callback != null ) {
            // A null activity is reported with a null context; otherwise the activity is passed,
            // whether or not it is finishing.
            if (activity == null) {
                callback.onLoadFailed(null, AdErrorCode.AD_ACTIVITY_DESTROY.code, TextBuilder.of(message).append(StringDecoder.decode("")).toString());
            } else if (activity.isFinishing()) {
                callback.onLoadFailed(activity, AdErrorCode.AD_ACTIVITY_DESTROY.code, TextBuilder.of(message).append(StringDecoder.decode("")).toString());
            } else {
                callback.onLoadFailed(activity, AdErrorCode.AD_ACTIVITY_DESTROY.code, TextBuilder.of(message).append(StringDecoder.decode("")).toString());
            }
        }
    }
}
