package com.norrivex.chopsdk.bean.config

import androidx.annotation.Keep

import f5.c_2

import u7.o_2

@Keep
data class RewardReplace(
    @c_2("switch")
    val switch: Boolean = false,
    @c_2("replace_probability")
    val replaceProbability: Int = 100,
    @c_2("support_reward_caches")
    val supportRewardCaches: List<String> = o_2.j(),
    @c_2("support_replace_scenes")
    val supportReplaceScenes: List<String> = o_2.j(),
)
