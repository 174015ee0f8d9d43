// Plain stand-in for AppLovin MAX (com.applovin.mediation.MaxAd) written from the project's calls.
package com.applovin.mediation;

public class MaxAd {
    private final String adUnitId;

    public MaxAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    /**
     * Always 0, where MAX reports the estimated revenue.
     */
    public double getRevenue() {
        return 0;
    }

    public String getRevenuePrecision() {
        return "";
    }

    public String getNetworkPlacement() {
        return "";
    }

    public String getPlacement() {
        return "";
    }

    public String getNetworkName() {
        return "";
    }
}
