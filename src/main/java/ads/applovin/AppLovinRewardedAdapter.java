/*
 * Adapts an AppLovin MAX rewarded ad to the app's RewardAd and AdLoader contracts. load stores the
 * request, then runs a load task at once or hands it to the TaskDispatcher until the SDK is ready.
 * That task checks SDK initialization, a per-ad-unit showing flag and an Activity context before
 * it gets the MaxRewardedAd and calls loadAd. One rewardedAdListener turns MAX callbacks into
 * AdLoadCallback calls while loading and RewardListener calls while showing, and it records price
 * and placement data from the loaded ad. show calls showAd only after validate passes, and the
 * static displayStates map is shared by every instance.
 */
package ads.applovin;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import app.ad.RewardAd;
import app.applovin.TaskDispatcher;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinSdk;

import strings.StringDecoder;

import java.math.BigDecimal;
import java.util.concurrent.ConcurrentHashMap;

import errors.AdErrorCode;

import kotlin.Pair;

import loader.AdLoadCallback;
import loader.AdLoader;

import logging.Logger;

public class AppLovinRewardedAdapter extends RewardAd implements AdLoader {
    public static final String TAG = StringDecoder.decode("");
    public TaskDispatcher sdkInitializer;
    public MaxRewardedAd maxRewardAd;
    public Context context;
    public MaxAd currentAd;
    public RewardAd.RewardListener listener;
    public AdLoadCallback adListener;
    /**
     * Keyed by the MAX ad unit id, which is the adType given to load. An entry is set true in
     * onAdDisplayed and false in onAdHidden, onAdDisplayFailed or onAdLoadFailed, and load refuses
     * a unit while its entry is true. The map is static and concurrent because all adapter
     * instances share it.
     */
    public static ConcurrentHashMap<String, Boolean> displayStates = new ConcurrentHashMap<String, Boolean>();

    @Override
    public void load(final Context ctx, final String adType, final String adKey,
                  final String internalAdKey, final AdLoadCallback adListener, final Bundle extra) {
        // Keeps the request on this instance so that the listener callbacks, validate and show can
        // read it later; a second load overwrites these values.
        this.context = ctx;
        this.adType = adType;
        this.placement = adKey;
        this.bidId = internalAdKey;
        this.bundle = extra;
        this.adListener = adListener;
        // extra must not be null, because getString is called on it here before any check.
        Logger.info(TAG, StringDecoder.decode(""), this, bundle,
            bundle.getString(StringDecoder.decode("")), internalAdKey);

        final Runnable loadTask = new Runnable() {
            @Override
            public void run() {
                Logger.info(StringDecoder.decode(""), StringDecoder.decode(""));
                // The state is checked again inside the task because the task may run later from
                // the dispatcher queue, after the readiness check below.
                boolean sdkInitialized = AppLovinSdk.getInstance(ctx).isInitialized();
                if (!sdkInitialized) {
                    if (adListener != null) {
                        adListener.onLoadFailed(ctx, -101, StringDecoder.decode(""));
                    }
                    return;
                }
                // A unit that has never been shown has no entry, so a missing entry counts as not
                // showing.
                boolean isShowing = displayStates.get(adType) != null && displayStates.get(adType).booleanValue();
                if (isShowing) {
                    if (adListener != null) {
                        adListener.onLoadFailed(ctx, AdErrorCode.AD_MAX_SHOWING_LOAD_ERROR.code, AdErrorCode.AD_MAX_SHOWING_LOAD_ERROR.message);
                    }
                    return;
                }
                Activity activity = null;
                if (ctx instanceof Activity) {
                    activity = (Activity) ctx;
                }
                // loading requires an Activity context
                if (activity == null) {
                    if (adListener != null) {
                        adListener.onLoadFailed(ctx, -100, StringDecoder.decode(""));
                    }
                    return;
                }

                // adType is passed as the ad unit id. Setting the listener makes this adapter
                // receive the callbacks for the MaxRewardedAd object returned here.
                maxRewardAd = MaxRewardedAd.getInstance(adType, activity);
                Logger.info(StringDecoder.decode(""), StringDecoder.decode(""), maxRewardAd, adType, AppLovinRewardedAdapter.this);
                maxRewardAd.setListener(rewardedAdListener);
                if (adListener != null) {
                    // onLoadStart is reported before loadAd so that it comes ahead of any load
                    // result callback.
                    adListener.onLoadStart();
                }
                maxRewardAd.loadAd();

            }
        };
        // When the dispatcher is ready, the task runs on the calling thread. Otherwise runOrQueue
        // gets both the task and a failure runnable that reports code 100 to adListener.
        if (sdkInitializer.isReady()) {
            loadTask.run();
        } else {
            Logger.info(TAG, StringDecoder.decode(""));
            sdkInitializer.runOrQueue(loadTask, new Runnable() {
                @Override
                public void run() {
                    Logger.error(StringDecoder.decode(""), StringDecoder.decode(""));
                    if (adListener != null) {
                        adListener.onLoadFailed(ctx, 100, StringDecoder.decode(""));
                    }
                }
            });
        }
    }

    @Override
    public Pair<Boolean, String> validate() {
        // Returns a pair of success and reason. A null maxRewardAd means load has not reached
        // getInstance, for example because an earlier check in the task failed.
        if (maxRewardAd == null) {
            Logger.info(TAG, StringDecoder.decode(""), this);
            return new Pair<Boolean, String>(false, StringDecoder.decode(""));
        }
        if (!maxRewardAd.isReady()) {
            Logger.info(TAG, StringDecoder.decode(""),
               adType, this);
            return new Pair<Boolean, String>(false, StringDecoder.decode(""));
        }
        Logger.info(TAG, StringDecoder.decode(""),
                adType, this);
        return new Pair<Boolean, String>(true, "");
    }

    @Override
    public Pair<Boolean, AdErrorCode> show(final Activity activity, RewardListener listener) {

        this.listener = listener;
        System.out.println(StringDecoder.decode("")+listener+StringDecoder.decode("")+this+StringDecoder.decode("")+this.listener);
        if (validate().getFirst()) {
            // The listener is set again before showing so that display callbacks reach this
            // adapter even if another listener was set on the same MaxRewardedAd object since
            // load.
            maxRewardAd.setListener(rewardedAdListener);
            if (this.listener != null) {
                this.listener.onShowStart(this);
            }
            // A live Activity is passed to showAd. A null, finishing or destroyed Activity falls
            // back to the no-argument showAd.
            if (activity != null && (!activity.isDestroyed() && !activity.isFinishing())) {
                maxRewardAd.showAd(activity);
            } else {
                maxRewardAd.showAd();
            }

            // true only means showAd was called. The result of the display arrives later through
            // rewardedAdListener.
            return new Pair<Boolean, AdErrorCode>(true, null);
        }
        Logger.info(TAG, StringDecoder.decode(""));
        // Separates the case where no ad object exists (SHOW_AD_NULL) from the case where the ad
        // exists but is not ready (SHOW_AD_NOT_OK).
        if (maxRewardAd == null) {
            return new Pair<Boolean, AdErrorCode>(false, AdErrorCode.SHOW_AD_NULL);
        }
        return new Pair<Boolean, AdErrorCode>(false, AdErrorCode.SHOW_AD_NOT_OK);
    }

    public MaxRewardedAdListener rewardedAdListener = new MaxRewardedAdListener() {

        @Override
        public void onAdLoaded(MaxAd ad) {
            Logger.info(StringDecoder.decode(""), StringDecoder.decode(""),
               ad,
                listener,
                adListener, AppLovinRewardedAdapter.this);
            if (ad != null) {
                // toPlainString avoids exponent notation. For example, a revenue of 1.5E-4 is
                // stored as "0.00015".
                price = BigDecimal.valueOf(ad.getRevenue()).toPlainString();
                revenuePrecision = ad.getRevenuePrecision();
                countryCode = AppLovinSdk.getInstance(context).getConfiguration().getCountryCode();
                networkPlacement = ad.getNetworkPlacement();
                network = ad.getPlacement();
                currentAd = ad;
            }
            if (adListener != null) {
                loaded = sdkInitializer.isSdkAvailable();
                adListener.onLoaded(AppLovinRewardedAdapter.this);
            }
        }

        @Override
        public void onAdLoadFailed(String maxId, MaxError error) {
            // Clears the showing flag for the failed unit so that it does not block later loads.
            displayStates.put(maxId, false);
            Logger.info(StringDecoder.decode(""), StringDecoder.decode(""),
                maxId,
                error != null ? error.getCode() : StringDecoder.decode(""),
                error != null ? error.getMessage() : StringDecoder.decode(""),
                listener,
                adListener, AppLovinRewardedAdapter.this);
            if (adListener != null) {
                // When MAX supplies no error object, code -99 and a fallback message are reported.
                adListener.onLoadFailed(context,
                    error != null ? error.getCode() : -99,
                    error != null ? error.getMessage() : StringDecoder.decode(""));
            }
        }

        @Override
        public void onAdDisplayFailed(MaxAd ad, MaxError error) {
            // ad must be non-null here, because its unit id keys the flag.
            displayStates.put(ad.getAdUnitId(), false);
            Logger.info(StringDecoder.decode(""), StringDecoder.decode(""),
                ad,
                error != null ? error.getCode() : AdErrorCode.SHOW_PLAY_ERROR,
                error != null ? error.getMessage() : AdErrorCode.SHOW_PLAY_ERROR.message,
                listener,
                adListener, AppLovinRewardedAdapter.this);
            if (listener != null) {
                listener.onAdError(AppLovinRewardedAdapter.this,
                    error != null ? error.getCode() : AdErrorCode.SHOW_PLAY_ERROR.code,
                    error != null ? error.getMessage() : AdErrorCode.SHOW_PLAY_ERROR.message);
            }

        }

        @Override
        public void onAdDisplayed(MaxAd ad) {
            // Marks the unit as showing, so load refuses it until it is hidden or its display
            // fails. onAdPaid is reported together with onAdShow at display time.
            displayStates.put(ad.getAdUnitId(), true);
            Logger.info(StringDecoder.decode(""), StringDecoder.decode(""),
                ad,
                listener,
                adListener, AppLovinRewardedAdapter.this);
            if (listener != null) {
                listener.onAdShow(AppLovinRewardedAdapter.this);
                listener.onAdPaid(AppLovinRewardedAdapter.this);
            }
        }

        @Override
        public void onAdClicked(MaxAd ad) {
            Logger.info(StringDecoder.decode(""), StringDecoder.decode(""),
                ad,
                listener,
                adListener, AppLovinRewardedAdapter.this);

            if (listener != null) {
                listener.onAdClick(AppLovinRewardedAdapter.this);
            }
        }

        @Override
        public void onAdHidden(MaxAd ad) {
            // Clearing the flag here lets the same unit load again after the ad closes.
            displayStates.put(ad.getAdUnitId(), false);
            Logger.info(StringDecoder.decode(""), StringDecoder.decode(""),
                ad,
                listener,
                adListener, AppLovinRewardedAdapter.this);
            if (listener != null) {
                listener.onAdClose(AppLovinRewardedAdapter.this);
            }
        }


        @Override
        public void onUserRewarded(MaxAd ad, MaxReward reward) {
            Logger.info(StringDecoder.decode(""), StringDecoder.decode(""),
                ad,
                listener,
                adListener, AppLovinRewardedAdapter.this);
            if(listener!=null){
                // Only the adapter is passed on; the MaxReward amount and label are not forwarded.
                listener.onRewarded(AppLovinRewardedAdapter.this);
            }
        }

    };

    public AppLovinRewardedAdapter(TaskDispatcher initializer) {
        // The dispatcher must be supplied here, because load calls sdkInitializer without a null
        // check.
        super(StringDecoder.decode(""), "", "", StringDecoder.decode(""));
        Logger.info(StringDecoder.decode(""),StringDecoder.decode(""),
            this);
        this.sdkInitializer = initializer;
    }

    @Override
    public String getNetworkName() {
        // Returns an empty string until onAdLoaded has stored an ad.
        return currentAd != null ? currentAd.getNetworkName() : "";
    }

}
