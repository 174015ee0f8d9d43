/*
 * Read-only view over an AdBase that each getter queries on every call, so values follow later
 * changes to the wrapped ad. Several getters read members under other names: getUnitId reads
 * adType, getReqID reads getPlacement(), getPlaceId reads readBundle() and getFormat reads source.
 */
package com.norrivex.chopsdk.base.ad;

import androidx.annotation.Keep;

import app.ad.AdBase;

import strings.StringDecoder;

@Keep
public class IdleChopAd {

    private AdBase ad;

    /**
     * The ad is not checked, so a null here makes every getter and toString throw
     * NullPointerException.
     */
    public IdleChopAd(AdBase ad) {
        this.ad = ad;
    }

    /**
     * 广告平台
     */
    public String getPlatform() {
        return ad.platform;
    }

    /**
     * 渠道
     */
    public String getSubPlatform() {
        return ad.getNetworkName();
    }

    /**
     * 广告位unitId
     */
    public String getUnitId() {
        return ad.adType;
    }

    /**
     * reqId
     */
    public String getReqID() {
        return ad.getPlacement();
    }


    public String getPlaceId() {
        return ad.readBundle();
    }

    /**
     * 广告类型
     */
    public String getFormat() {
        return ad.source;
    }

    /**
     * 收益
     */
    public String getRevenue() {
        return ad.price;
    }

    /**
     * 精度
     */
    public String getRevenuePrecision() {
        return ad.revenuePrecision;
    }

    @Override
    public String toString() {
        // Null getter results print as null through string concatenation.
        return StringDecoder.decode("") + getPlatform() + StringDecoder.decode("") + getSubPlatform() + StringDecoder.decode("") + getUnitId() + StringDecoder.decode("") + getReqID() + StringDecoder.decode("") + getPlaceId() + StringDecoder.decode("")
                + getFormat() + StringDecoder.decode("") + getRevenue() + StringDecoder.decode("") + getRevenuePrecision();
    }
}
