/*
 * Maps ad-display settings from JSON: a wait time, an interstitial backup flag, and
 * reward-replacement rules. Those rules are gated by probability, user level, online time, and
 * lists of cache entries and scenes.
 */
package com.norrivex.chopsdk.bean.config

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Replacement is off by default, the two limits default to -1, and the lists are nullable.
 */
@Keep
data class AdShowMasterInfo(
    @SerializedName("wait_time") var waitTime: Long = 3000,
    @SerializedName("inters_backup")var intersBackup: Boolean = false,
    @SerializedName("reward_replace") var rewardReplace: Boolean = false,
    @SerializedName("reward_replace_probability") var rewardReplaceProbability : Int = 100,//替换激励的概率
    @SerializedName("reward_replace_limit_level") var rewardReplaceLimitLevel : Int = -1,//触发的用户等级
    @SerializedName("reward_replace_limit_online_time") var rewardReplaceLimitonLineTime : Int = -1,//在线时长
    @SerializedName("support_reward_replace_cache_list") var supportRewardReplaceCacheList:List<String>? = emptyList(),
    @SerializedName("support_reward_replace_scene")var supportReplaceScene:List<String>? = emptyList()
)
