package com.norrivex.chopsdk.bean.config

import androidx.annotation.Keep
import f5.ConfigKey

@Keep
data class AdShowMasterInfo(
    @ConfigKey("wait_time") var waitTime: Long = 3000,
    @ConfigKey("inters_backup")var intersBackup: Boolean = false,
    @ConfigKey("reward_replace") var rewardReplace: Boolean = false,
    @ConfigKey("reward_replace_probability") var rewardReplaceProbability : Int = 100,//替换激励的概率
    @ConfigKey("reward_replace_limit_level") var rewardReplaceLimitLevel : Int = -1,//触发的用户等级
    @ConfigKey("reward_replace_limit_online_time") var rewardReplaceLimitonLineTime : Int = -1,//在线时长
    @ConfigKey("support_reward_replace_cache_list") var supportRewardReplaceCacheList:List<String>? = emptyList(),
    @ConfigKey("support_reward_replace_scene")var supportReplaceScene:List<String>? = emptyList()
)
