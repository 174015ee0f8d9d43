package app.ad;

import android.os.Bundle;
import android.text.TextUtils;

import logging.Logger;
import strings.StringDecoder;
import kotlin.Pair;

public abstract class AdBase {
    public static final String TAG = StringDecoder.decode("");
    public Bundle bundle;
    public String currency;
    public String deviceBrand;
    public String sdkVersion;
    public String fallbackUrl = null;
    public String curLevel = StringDecoder.decode("");
    public String posId = "";
    public String price = "";
    public String requestId = "";
    public String bidId = "";
    public String adId = "";
    public String placement = null;
    public String adType = "";
    public String source = "";
    public String errorCode = null;
    public String errorMsg = null;
    public String sceneId = "";
    public Boolean shown = false;
    public String userAgent = null;
    public Boolean clicked = null;
    public Boolean rewarded = null;
    public String channel;
    public String network;
    public String region;
    public String osName;
    public String appVersion;
    public String deviceModel;
    public String clientIp;
    public boolean loaded = false;

    public String getLoadError() {
        return null;
    }

    public Pair<Boolean, String> validate() {
        return new Pair<>(true, "");
    }

    public AdBase(String posId, String adType, String placement, String source) {
        this.adId = posId;
        this.adType = adType;
        this.source = source;
        this.placement = placement;
    }

    public String getPosId() {
        return TextUtils.isEmpty(this.posId) ? StringDecoder.decode("") : this.posId;
    }

    public String getPlacement() {
        return this.placement;
    }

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
        return StringDecoder.decode("") + this.adId + "'" + StringDecoder.decode("") + (String) null + "'" + StringDecoder.decode("") + this.adType + "'" + StringDecoder.decode("") + this.source + "'" + StringDecoder.decode("") + this.placement + "'" + StringDecoder.decode("") + this.price + "'" + StringDecoder.decode("") + this.posId + "'" + StringDecoder.decode("") + this.requestId + "'" + StringDecoder.decode("") + this.bidId + "'" + StringDecoder.decode("") + this.errorCode + "'" + StringDecoder.decode("") + this.errorMsg + "'" + StringDecoder.decode("") + this.sceneId + "'" + StringDecoder.decode("") + this.shown + StringDecoder.decode("") + this.bundle + StringDecoder.decode("") + this.userAgent + "'" + StringDecoder.decode("") + this.clicked + StringDecoder.decode("") + this.rewarded + StringDecoder.decode("") + this.currency + "'" + StringDecoder.decode("") + this.channel + "'" + StringDecoder.decode("") + this.network + "'" + StringDecoder.decode("") + this.region + "'" + StringDecoder.decode("") + this.osName + "'" + StringDecoder.decode("") + this.appVersion + "'" + StringDecoder.decode("") + this.sdkVersion + "'" + StringDecoder.decode("") + this.deviceModel + "'" + StringDecoder.decode("") + this.deviceBrand + "'" + StringDecoder.decode("") + this.clientIp + "'" + StringDecoder.decode("") + this.fallbackUrl + "'" + StringDecoder.decode("") + this.loaded + '}';
    }
}
