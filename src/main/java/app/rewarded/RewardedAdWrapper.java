/*
 * Loads and shows a rewarded ad through the Google Mobile Ads SDK behind the RewardAd and AdLoader
 * interfaces. load records the request details, then runs the load at once when the TaskRunner is
 * initialized and otherwise queues it. The SDK load runs on the main thread, and its result
 * arrives through AdLoadCallback, which fills rewardedAd and the revenue fields. show needs a
 * loaded ad and a live activity, installs FullScreenCallback and forwards the earned reward.
 * validate and getNetworkName read the same rewardedAd, so their answers change after each load.
 */
package app.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;

import app.ad.RewardAd;
import app.admob.TaskRunner;
import config.BuildConfig;
import errors.AdErrorCode;
import kotlin.Pair;
import loader.AdLoader;
import strings.StringDecoder;
import logging.Logger;

public class RewardedAdWrapper extends RewardAd implements AdLoader {

    public static final String TAG = StringDecoder.decode("");

    /**
     * Set by AdLoadCallback on success and cleared on failure; null means nothing can be shown.
     */
    public RewardedAd rewardedAd;

    /**
     * Replaced on every show call; the paid-event listener and onShowStart read it.
     */
    public RewardListener listener;

    public TaskRunner networkChecker;

    public RewardedAdWrapper(TaskRunner networkChecker) {
        super(StringDecoder.decode(""),"","",StringDecoder.decode(""));
        this.networkChecker = networkChecker;
    }

    private void loadRewardedAd(Activity activity, String adUnitId, loader.AdLoadCallback loadCallback) {

        AdRequest adRequest = new AdRequest.Builder().build();
        if(loadCallback != null) {
            loadCallback.onLoadStart();
        }
        // The application context does the loading, while the activity is used only to deliver
        // results on its UI thread.
        RewardedAd.load(BuildConfig.sApplicationContext, adUnitId,
            adRequest, new AdLoadCallback(this,activity, loadCallback));
    }

    private void loadAdSafely(Context context, loader.AdLoadCallback loadCallback, String adUnitId) {
        Logger.log(TAG, StringDecoder.decode(""));
        // Only an Activity context can load; any other context fails at once with code -100,
        // before onLoadStart is called.
        final Activity activity = (context instanceof Activity) ? (Activity) context : null;

        if (activity == null) {
            if (loadCallback != null) {
                loadCallback.onLoadFailed(context, -100, StringDecoder.decode(""));
            }
            return;
        }

        // The ad has to be loaded on the main thread.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            if(loadCallback != null) {
                loadCallback.onLoadStart();
            }
            RewardedAd.load(BuildConfig.sApplicationContext, adUnitId,
                adRequest, new AdLoadCallback(this,activity, loadCallback));
        } else {
            // Off the main thread, the same steps run through loadRewardedAd on the activity's UI
            // thread.
            activity.runOnUiThread(() -> loadRewardedAd(activity, adUnitId, loadCallback));
        }
    }

    private void showAd(RewardListener listener, Activity activity){
        // The content callback is attached before show is called, so events during display reach
        // the listener.
        rewardedAd.setFullScreenContentCallback(new FullScreenCallback(this,listener));
        if (this.listener != null) {
            // show has just set this field to the same listener that is passed in.
            this.listener.onShowStart(this);
        }
        // The reward lambda captures the listener passed in; the reward amount and type are only
        // logged.
        rewardedAd.show(activity, rewardItem -> onUserEarnedReward(listener,rewardItem));
    }

    private void onUserEarnedReward(RewardListener listener, RewardItem rewardItem) {
        Logger.log(TAG, StringDecoder.decode("") + rewardItem.getAmount(), rewardItem.getType());
        if (listener != null) {
            listener.onRewarded(this);
        }
    }

    @Override
    public void load(Context context, String adType, String placement, String bidId, loader.AdLoadCallback loadCallback, Bundle bundle) {
        this.adType = adType;
        this.placement = placement;
        this.bidId = bidId;
        this.bundle = bundle;
        // The adType argument is what loadAdSafely receives as the ad unit id.
        Runnable task = () -> loadAdSafely(context,loadCallback,adType);
       if(networkChecker.isInitialized()) {
           task.run();
       }else {
           // Queue the load; the second runnable reports the failure if it cannot run.
           Logger.log(TAG, StringDecoder.decode(""));
           // A failure to run the queued load is reported with code 100, unlike the -100 used for
           // a non-activity context.
           networkChecker.post(task, new Runnable() {
               @Override
               public void run() {
                   Logger.log(StringDecoder.decode(""), StringDecoder.decode(""));
                   if(loadCallback != null){
                       loadCallback.onLoadFailed(context,100,StringDecoder.decode(""));
                   }
               }
           });
        }
    }

    @Override
    public String getNetworkName() {
        // The result is null before any successful load, a decoded fallback when response info is
        // missing, and otherwise the mediation adapter class name.
        if(rewardedAd == null){
            return null;
        }else {
            if(rewardedAd.getResponseInfo() == null){
                return StringDecoder.decode("");
            }else {
                return rewardedAd.getResponseInfo().getMediationAdapterClassName();
            }
        }
    }



    @Override
    public Pair<Boolean, String> validate() {
        if(rewardedAd == null){
            Logger.log(TAG, StringDecoder.decode(""));
            return new Pair<>(false,StringDecoder.decode(""));
        }else {
            Logger.log(TAG, StringDecoder.decode("") + adType);
            return new Pair<>(true, "");
        }
    }

    @Override
    public Pair<Boolean, AdErrorCode> show(Activity activity, RewardListener listener) {

        Logger.log(TAG, StringDecoder.decode(""));
        this.listener = listener;
        if(rewardedAd == null) {
            Logger.log(TAG, StringDecoder.decode(""));
            return new Pair<>(false,AdErrorCode.SHOW_ORIGINALAD_NULL);
        }

        if(activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            activity.runOnUiThread(() -> showAd(listener,activity));
            // True only means the show was scheduled on the UI thread; the failure paths carry an
            // error code instead.
            return new Pair<>(true,null);
        }else {
           Logger.log(TAG, StringDecoder.decode(""));
           return new Pair<>(false,AdErrorCode.SHOW_ACTIVITY_NOT_AVAILABLE);
        }
    }

}
