/*
 * Reward replacement settings read from snake-case JSON keys: a switch that is off by default, a
 * probability that defaults to 100, and lists of supported reward caches and scenes.
 */
package com.norrivex.chopsdk.bean.config

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

/**
 * Defaults on every parameter give a no-argument constructor, so absent keys keep these values.
 */
@Keep
data class RewardReplace(
    @SerializedName("switch")
    val switch: Boolean = false,
    @SerializedName("replace_probability")
    val replaceProbability: Int = 100,
    @SerializedName("support_reward_caches")
    val supportRewardCaches: List<String> = emptyList(),
    @SerializedName("support_replace_scenes")
    val supportReplaceScenes: List<String> = emptyList(),
)
