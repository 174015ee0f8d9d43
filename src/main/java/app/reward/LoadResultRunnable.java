/*
 * Runnable that reports a load failure with AD_ACTIVITY_DESTROY to an AdLoadCallback, passing the
 * held activity along.
 */
package app.reward;

import android.app.Activity;

import com.mbridge.msdk.out.MBridgeIds;

import app.sdk.TextBuilder;
import errors.AdErrorCode;
import loader.AdLoadCallback;
import strings.StringDecoder;

/**
 * Reports a load result whose activity is no longer available.
 */
public class LoadResultRunnable implements Runnable {
    public final MBridgeIds ids;
    public final AdLoadCallback callback;
    public final Activity activity;

    public LoadResultRunnable(RewardVideoAd ad, MBridgeIds ids, AdLoadCallback callback, Activity activity) {
        this.ids = ids;
        this.callback = callback;
        this.activity = activity;
    }

    @Override
    public void run() {
        // Which prefix text goes in depends only on whether ids is present.
        String message = ids != null ? StringDecoder.decode("") : "";
        // Without a callback the run has no effect.
        if (callback != null) {
            callback.onLoadFailed(activity, AdErrorCode.AD_ACTIVITY_DESTROY.code, TextBuilder.of(message).append(StringDecoder.decode("")).toString());
        }
    }
}
