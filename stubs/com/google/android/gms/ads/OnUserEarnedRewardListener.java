// Plain stand-in for Google Mobile Ads (com.google.android.gms.ads.OnUserEarnedRewardListener) written from the project's calls.
package com.google.android.gms.ads;

import com.google.android.gms.ads.rewarded.RewardItem;

public interface OnUserEarnedRewardListener {
    void onUserEarnedReward(RewardItem rewardItem);
}
