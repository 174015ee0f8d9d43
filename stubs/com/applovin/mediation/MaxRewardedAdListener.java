// Plain stand-in for AppLovin MAX (com.applovin.mediation.MaxRewardedAdListener) written from the project's calls.
package com.applovin.mediation;

public interface MaxRewardedAdListener extends MaxAdListener {
    void onUserRewarded(MaxAd ad, MaxReward reward);
}
