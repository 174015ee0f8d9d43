/*
 * Holds the mutable state of one ad instance: platform, format, placement and source come from the
 * constructor, and pricing, network, device and status fields are filled in later through public
 * fields. The banner, interstitial and reward classes extend it and add only a show method and a
 * listener interface. getCurrencyCode and readBundle read these fields with fallbacks, and
 * toString renders them all for logging.
 */
package app.ad;

import android.os.Bundle;
import android.text.TextUtils;

import logging.Logger;
import strings.StringDecoder;
import kotlin.Pair;

public abstract class AdBase {
    public static final String TAG = StringDecoder.decode("");
    public Bundle bundle;
    public String countryCode;
    public String deviceBrand;
    public String adSourceInstanceName;
    public String fallbackUrl = null;
    public String curLevel = StringDecoder.decode("");
    public String currencyCode = "";
    public String price = "";
    public String revenuePrecision = "";
    public String bidId = "";
    public String platform = "";
    public String placement = null;
    public String adType = "";
    public String source = "";
    public String placementName = null;
    public String ext = null;
    public String sceneId = "";
    /**
     * shown starts false, while clicked and rewarded are boxed and stay null until assigned, so
     * code that unboxes them must handle null.
     */
    public Boolean shown = false;
    public String userAgent = null;
    public Boolean clicked = null;
    public Boolean rewarded = null;
    public String networkPlacement;
    public String network;
    public String precisionType;
    public String adSourceName;
    public String adSourceId;
    public String adSourceInstanceId;
    public String clientIp;
    public boolean loaded = false;

    public String getNetworkName() {
        return null;
    }

    /**
     * The base version accepts every ad by returning true with an empty message; a subclass may
     * override it to report why an ad is rejected.
     */
    public Pair<Boolean, String> validate() {
        return new Pair<>(true, "");
    }

    public AdBase(String platform, String adType, String placement, String source) {
        this.platform = platform;
        this.adType = adType;
        this.source = source;
        this.placement = placement;
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so either one falls back to the decoded default
     * code instead of returning an empty value.
     */
    public String getCurrencyCode() {
        return TextUtils.isEmpty(this.currencyCode) ? StringDecoder.decode("") : this.currencyCode;
    }

    public String getPlacement() {
        return this.placement;
    }

    /**
     * Logs the bundle, one of its string values, this ad and bidId, then returns that same value;
     * both reads give "" when bundle is null or has no such key.
     */
    public String readBundle() {
        String decode = StringDecoder.decode("");
        Object[] objArr = new Object[4];
        Bundle bundle = this.bundle;
        objArr[0] = bundle;
        objArr[1] = bundle != null ? bundle.getString(StringDecoder.decode(""), "") : "";
        objArr[2] = this;
        objArr[3] = this.bidId;
        Logger.debug(TAG, decode, objArr);
        Bundle bundle2 = this.bundle;
        return bundle2 != null ? bundle2.getString(StringDecoder.decode(""), "") : "";
    }

    @Override
    public String toString() {
        // Concatenates a labelled entry per field and quotes the string fields; null fields appear
        // as the text null instead of throwing.
        return StringDecoder.decode("") + this.platform + "'" + StringDecoder.decode("") + null + "'" + StringDecoder.decode("") + this.adType + "'" + StringDecoder.decode("") + this.source + "'" + StringDecoder.decode("") + this.placement + "'" + StringDecoder.decode("") + this.price + "'" + StringDecoder.decode("") + this.currencyCode + "'" + StringDecoder.decode("") + this.revenuePrecision + "'" + StringDecoder.decode("") + this.bidId + "'" + StringDecoder.decode("") + this.placementName + "'" + StringDecoder.decode("") + this.ext + "'" + StringDecoder.decode("") + this.sceneId + "'" + StringDecoder.decode("") + this.shown + StringDecoder.decode("") + this.bundle + StringDecoder.decode("") + this.userAgent + "'" + StringDecoder.decode("") + this.clicked + StringDecoder.decode("") + this.rewarded + StringDecoder.decode("") + this.countryCode + "'" + StringDecoder.decode("") + this.networkPlacement + "'" + StringDecoder.decode("") + this.network + "'" + StringDecoder.decode("") + this.precisionType + "'" + StringDecoder.decode("") + this.adSourceName + "'" + StringDecoder.decode("") + this.adSourceId + "'" + StringDecoder.decode("") + this.adSourceInstanceName + "'" + StringDecoder.decode("") + this.adSourceInstanceId + "'" + StringDecoder.decode("") + this.deviceBrand + "'" + StringDecoder.decode("") + this.clientIp + "'" + StringDecoder.decode("") + this.fallbackUrl + "'" + StringDecoder.decode("") + this.loaded + '}';
    }
}
