/*
 * Receives the MAX callbacks for one load and routes them. Load results go to the loader's
 * AdLoadCallback. Display, click, hide and display-failure events go to the adapter's showListener
 * once show has set it. On a successful load it copies revenue, precision, country code, placement
 * details and the ad itself onto the adapter. It then marks the adapter loaded according to the
 * dispatcher's SDK availability. Each callback logs under the adapter's tag before forwarding.
 */
package applovin.interstitial;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;

import errors.AdErrorCode;

import java.math.BigDecimal;

import logging.Logger;

import strings.StringDecoder;

public class LoaderListener implements MaxAdListener {
    public final InterstitialLoader loader;

    public LoaderListener(InterstitialLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onAdClicked(MaxAd ad) {
        Logger.debug(loader.adapter.tag, StringDecoder.decode("") + ad);
        if (loader.adapter.showListener != null) {
            loader.adapter.showListener.onAdClick(loader.adapter);
        }
    }


    @Override
    public void onAdHidden(MaxAd ad) {
        Logger.debug(loader.adapter.tag, StringDecoder.decode("") + ad);
        if (loader.adapter.showListener != null) {
            loader.adapter.showListener.onAdClose(loader.adapter);
        }
    }

    @Override
    public void onAdLoaded(MaxAd ad) {
        // A null ad skips copying the details but still leads to onLoaded below.
        if (ad != null) {
            // Going through BigDecimal with toPlainString avoids the exponent form that
            // Double.toString gives, e.g. 0.00012 becomes "0.00012" rather than "1.2E-4".
            loader.adapter.price = BigDecimal.valueOf(ad.getRevenue()).toPlainString();
            loader.adapter.revenuePrecision = ad.getRevenuePrecision();

            AppLovinSdkConfiguration config = AppLovinSdk.getInstance(loader.context).getConfiguration();
            loader.adapter.countryCode = config.getCountryCode();

            loader.adapter.networkPlacement = ad.getNetworkPlacement();
            // network receives the MAX placement, while networkPlacement above receives the
            // network-side placement.
            loader.adapter.network = ad.getPlacement();
            loader.adapter.currentAd = ad;
        }
        Logger.debug(loader.adapter.tag, StringDecoder.decode("") + ad);
        if (loader.listener != null) {
            // loaded is assigned only when a load callback exists, and its value comes from
            // isSdkAvailable, not from the load result.
            loader.adapter.loaded = loader.adapter.adapterSupplier.isSdkAvailable();
            loader.listener.onLoaded(loader.adapter);
        }
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {
        Logger.debug(loader.adapter.tag, StringDecoder.decode("") + loader.adapter.bundle.getString(StringDecoder.decode("")));
        if (loader.adapter.showListener != null) {
            // Each display reports onAdShow and then onAdPaid, one after the other.
            loader.adapter.showListener.onAdShow(loader.adapter);
            loader.adapter.showListener.onAdPaid(loader.adapter);
        }
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        Logger.debug(loader.adapter.tag,
                new StringBuilder()
                        .append(StringDecoder.decode(""))
                        .append(ad)
                        .append(StringDecoder.decode(""))
                        .append(error != null ? error.getCode() : AdErrorCode.SHOW_PLAY_ERROR.code)
                        .append(StringDecoder.decode(""))
                        .append(error != null ? error.getMessage() : AdErrorCode.SHOW_PLAY_ERROR.message)
                        .toString());
        // When MaxError is null, SHOW_PLAY_ERROR's code and message are used both in the log line
        // above and in onAdError.
        if (loader.adapter.showListener != null) {
            loader.adapter.showListener.onAdError(
                    loader.adapter,
                    error != null ? error.getCode() : AdErrorCode.SHOW_PLAY_ERROR.code,
                    error != null ? error.getMessage() : AdErrorCode.SHOW_PLAY_ERROR.message);
        }
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        Logger.debug(loader.adapter.tag,
                new StringBuilder()
                        .append("").append(adUnitId)
                        .append(StringDecoder.decode(""))
                        .append(error != null ? error.getCode() : StringDecoder.decode(""))
                        .append(StringDecoder.decode(""))
                        .append(error != null ? error.getMessage() : StringDecoder.decode(""))
                        .toString());

        if (loader.listener != null) {
            // When MaxError is null, the failure is reported with code -100.
            loader.listener.onLoadFailed(loader.context, error != null ? error.getCode() : -100, error != null ? error.getMessage() : StringDecoder.decode(""));
        }
    }
}
