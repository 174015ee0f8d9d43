/*
 * Exposes a MAX interstitial as an InterstitialAd2 so the mediation layer can load, check and show
 * it. load stores the request fields and builds an InterstitialLoader, which creates the
 * MaxInterstitialAd and attaches a LoaderListener. That listener copies the loaded ad's details
 * back into this object and forwards display events to showListener. show only succeeds after a
 * completed load, because validate rejects a missing or not-ready ad. The TaskDispatcher decides
 * whether loading runs at once or is queued.
 */
package applovin.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import app.ad.InterstitialAd2;

import app.applovin.TaskDispatcher;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.ads.MaxInterstitialAd;

import errors.AdErrorCode;

import loader.AdLoadCallback;
import loader.AdLoader;

import logging.Logger;

import strings.StringDecoder;

import kotlin.Pair;

public class InterstitialAdapter extends InterstitialAd2 implements AdLoader {
	public static final int defaultCode = 0;
	public String tag = StringDecoder.decode("");
	public MaxInterstitialAd interstitialAd;
	public TaskDispatcher adapterSupplier;

	public InterstitialListener showListener;
	public MaxAd currentAd;

	public InterstitialAdapter(TaskDispatcher adapterSupplier) {
		super(StringDecoder.decode(""), "", "", StringDecoder.decode(""));
		this.adapterSupplier = adapterSupplier;
	}

	@Override
	public void load(Context context, String adType, String placement, String bidId, AdLoadCallback listener, Bundle bundle) {
		this.adType = adType;
		this.placement = placement;
		this.bidId = bidId;
		this.bundle = bundle;
		// The bundle is read without a null check, so callers must pass a non-null Bundle.
		Logger.debug(tag, StringDecoder.decode("") + this.bundle.getString(StringDecoder.decode("")));
		final InterstitialLoader interstitialLoader = new InterstitialLoader(this, context, listener, adType);
		// Load at once when the dispatcher is ready, otherwise defer it and report a failure if it never becomes ready
		if (adapterSupplier.isReady()) {
			interstitialLoader.run();
		} else {
			Logger.debug(tag, StringDecoder.decode(""));
			// The second runnable is the failure path given to the dispatcher; it reports error
			// code 100, and does nothing when no load callback was passed.
			adapterSupplier.runOrQueue(interstitialLoader, new Runnable() {
				@Override
				public void run() {
					Logger.error(tag, StringDecoder.decode(""));
					if (listener != null) {
						listener.onLoadFailed(context, 100, StringDecoder.decode(""));
					}
				}
			});
		}
	}


	@Override
	public String getNetworkName() {
		if (currentAd != null) {
			return currentAd.getNetworkName();
		}
		return "";
	}


	@Override
	public Pair<Boolean, String> validate() {
		if (interstitialAd == null) {
			Logger.debug(tag, StringDecoder.decode(""));
			return new Pair<>(false, StringDecoder.decode(""));
		}
		if (!interstitialAd.isReady()) {
			Logger.debug(tag, StringDecoder.decode("") + adType);
			return new Pair<>(false, StringDecoder.decode(""));
		}
		Logger.debug(tag, StringDecoder.decode("") + adType);
		return new Pair<>(true, "");
	}

	@Override
	public Pair<Boolean, AdErrorCode> show(Activity activity, InterstitialListener listener) {
		Logger.debug(tag, StringDecoder.decode(""));
		// The listener is stored before validation, so LoaderListener's later display, click and
		// close callbacks reach it.
		this.showListener = listener;
		if (validate().getFirst()) {
			if (showListener != null) {
				showListener.onShowStart(InterstitialAdapter.this);
			}
			// The passed Activity is used only while it is alive; otherwise the no-argument showAd
			// is called.
			if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
				interstitialAd.showAd(activity);
			} else {
				interstitialAd.showAd();
			}
			return new Pair<>(true, null);
		} else {
			Logger.debug(tag, StringDecoder.decode(""));
			// When validation fails, onShowStart is not called and SHOW_AD_NOT_OK is returned.
			return new Pair<>(false, AdErrorCode.SHOW_AD_NOT_OK);
		}
	}

}
