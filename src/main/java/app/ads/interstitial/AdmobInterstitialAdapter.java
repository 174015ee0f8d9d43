/*
 * Loads and shows one Google Mobile Ads interstitial for the InterstitialAd2 framework. load
 * stores the request fields, then runs the load at once or hands it to the TaskRunner until that
 * reports it is initialized. The load needs an Activity context, runs on the UI thread, and its
 * result arrives in InterstitialLoadListener, which stores the ad in interstitialAd. validate and
 * show read that field, and show runs the ad with a FullScreenListener; dismissal or a failed load
 * clears the field again.
 */
package app.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import app.ad.InterstitialAd2;

import app.admob.TaskRunner;

import strings.StringDecoder;

import config.BuildConfig;

import errors.AdErrorCode;

import kotlin.Pair;

import loader.AdLoadCallback;
import loader.AdLoader;

import logging.Logger;

public class AdmobInterstitialAdapter extends InterstitialAd2 implements AdLoader {

    public static final String TAG = StringDecoder.decode("");

    /**
     * Holds the ad between a successful load and its dismissal; null means nothing is ready, and
     * validate, show and getNetworkName each check that first.
     */
    public InterstitialAd interstitialAd;
    /**
     * Set only by showAd; FullScreenListener and the paid-event handler send impression, click,
     * close and paid events here, so they reach whoever showed the ad most recently.
     */
    public InterstitialListener callback;
    /**
     * Gates loading in load and supplies the loaded flag that
     * InterstitialLoadListener.notifyLoaded sets.
     */
    public TaskRunner initializer;

    public AdmobInterstitialAdapter(TaskRunner initializer) {
        super(StringDecoder.decode(""), "", "", StringDecoder.decode(""));
        this.initializer = initializer;
    }

    @Override
    public void load(final Context context, String adType, String placement, String bidId, final AdLoadCallback listener, final Bundle bundle) {
        this.adType = adType;
        this.placement = placement;
        this.bidId = bidId;
        this.bundle = bundle;
        // adType, not placement or bidId, is passed on as the ad unit id for the load.
        Runnable runnable = () -> loadAdOnMainThread(context, listener, adType);

        // Load right away when the SDK is initialized, otherwise queue the load together with a failure fallback.
        if (initializer.isInitialized()) {
            runnable.run();
        } else {
            Logger.log(TAG, StringDecoder.decode(""));
            // The fallback reports code 100, distinct from the -100 used when the context is not
            // an Activity.
            initializer.post(runnable, new Runnable() {
                @Override
                public void run() {
                    Logger.log(StringDecoder.decode(""), StringDecoder.decode(""));
                    if (listener != null) {
                        listener.onLoadFailed(context, 100, StringDecoder.decode(""));
                    }
                }
            });
        }
    }

    private void loadAdOnMainThread(final Context context, final AdLoadCallback listener, final String unitId) {
        Logger.log(TAG, StringDecoder.decode(""));
        // A non-Activity context, null included, fails the load with -100 before anything is
        // requested, because the result is later delivered through the activity.
        final Activity activity = context instanceof Activity ? (Activity) context : null;
        if (activity == null) {
            if (listener != null) {
                listener.onLoadFailed(context, -100, StringDecoder.decode(""));
            }
            return;
        }
        // When load was already called on the UI thread the request starts directly; otherwise it
        // is queued with runOnUiThread.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            loadAd(activity, unitId, listener);
        } else {
            activity.runOnUiThread(() -> loadAd(activity, unitId, listener));
        }
    }

    private void loadAd(Activity activity, String unitId, AdLoadCallback callback) {
        AdRequest adRequest = new AdRequest.Builder().build();

        if (callback != null) {
            // onLoadStart fires before the request is issued, so the listener sees it even when
            // the load later fails.
            callback.onLoadStart();
        }

        // The SDK gets the application context; the activity goes only to
        // InterstitialLoadListener, which checks it again when the result arrives.
        InterstitialAd.load(BuildConfig.sApplicationContext, unitId, adRequest, new InterstitialLoadListener(this, activity, callback));
    }

    @Override
    public Pair<Boolean, String> validate() {
        if (interstitialAd == null) {
            Logger.log(TAG, StringDecoder.decode(""));
            return new Pair<>(Boolean.FALSE, StringDecoder.decode(""));
        } else {
            Logger.log(TAG, StringDecoder.decode("") + adType);
            return new Pair<>(Boolean.TRUE, "");
        }
    }

    @Override
    public Pair<Boolean, AdErrorCode> show(final Activity activity, final InterstitialListener listener) {
        Logger.log(TAG, StringDecoder.decode(""));
        // The missing-ad check comes first, so a null activity with no ad still reports
        // SHOW_ORIGINALAD_NULL.
        if (interstitialAd == null) {
            Logger.log(TAG, StringDecoder.decode(""));
            return new Pair<>(Boolean.FALSE, AdErrorCode.SHOW_ORIGINALAD_NULL);
        } else if ((activity == null || activity.isFinishing() || activity.isDestroyed())) {
            return new Pair<>(Boolean.FALSE,AdErrorCode.SHOW_ACTIVITY_NOT_AVAILABLE);
        } else {
            // TRUE means the show was scheduled, not that it succeeded; a show failure arrives
            // later through FullScreenListener.onAdFailedToShowFullScreenContent.
            activity.runOnUiThread(() -> showAd(listener, activity));
            return new Pair<>(Boolean.TRUE, null);
        }
    }

    private void showAd(InterstitialListener listener, Activity activity) {
        // callback is set before the content callback is installed, so impression, click and close
        // events from this show reach the new listener.
        callback = listener;

        interstitialAd.setFullScreenContentCallback(new FullScreenListener(this, listener));

        if (callback != null) {
            callback.onShowStart(this);
        }

        interstitialAd.show(activity);
    }

    @Override
    public String getNetworkName() {
        // Null without an ad, a decoded constant when the ad has no response info, otherwise the
        // mediation adapter class name the SDK reports for the served ad.
        return interstitialAd == null ? null : (interstitialAd.getResponseInfo() == null ? StringDecoder.decode("") : interstitialAd.getResponseInfo().getMediationAdapterClassName());
    }
}
