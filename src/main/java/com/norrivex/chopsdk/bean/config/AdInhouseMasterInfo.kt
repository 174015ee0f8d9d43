package com.norrivex.chopsdk.bean.config

import androidx.annotation.Keep
import f5.ConfigKey

@Keep
data class AdInhouseMasterInfo(
    @ConfigKey("adSwitch_inters") var adSwitchInters: Boolean? = null,
    @ConfigKey("adSwitch_reward") var adSwitchIReward: Boolean? = null,
    @ConfigKey("count_down_time") var countDownTime: Long = 3000,
)
