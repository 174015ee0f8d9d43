// Plain stand-in for AppLovin MAX (com.applovin.mediation.MaxAdViewAdListener) written from the project's calls.
package com.applovin.mediation;

public interface MaxAdViewAdListener extends MaxAdListener {
    void onAdExpanded(MaxAd ad);

    void onAdCollapsed(MaxAd ad);
}
