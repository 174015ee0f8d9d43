/*
 * Holds ad switches read from JSON for interstitial and reward ads. Both switches are nullable, so
 * null stays distinct from false. A countdown time defaults to 3000.
 */
package com.norrivex.chopsdk.bean.config

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class AdInhouseMasterInfo(
    @SerializedName("adSwitch_inters") var adSwitchInters: Boolean? = null,
    @SerializedName("adSwitch_reward") var adSwitchIReward: Boolean? = null,
    @SerializedName("count_down_time") var countDownTime: Long = 3000,
)
