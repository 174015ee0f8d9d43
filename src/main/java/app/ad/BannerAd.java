/*
 * Banner format of AdBase: show places the ad into a caller-supplied ViewGroup and reports close,
 * error and click events through BannerListener, with each error carrying an int code and a
 * message.
 */
package app.ad;

import android.view.ViewGroup;

import strings.StringDecoder;

public abstract class BannerAd extends AdBase {
    public static final String TAG = StringDecoder.decode("");

    public abstract Boolean show(ViewGroup viewGroup, BannerListener bannerListener);

    public BannerAd(String platform, String adType, String placement, String sourceType) {
        super(platform, adType, placement, sourceType);
    }

    public interface BannerListener {
        void onAdClose(AdBase ad);

        void onAdError(AdBase ad, int errorCode, String errorMsg);

        void onAdClick(AdBase ad);
    }
}
