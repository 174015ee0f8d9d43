/*
 * Wraps a single ad switch read from JSON, which is on by default.
 */
package com.norrivex.chopsdk.bean.config

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class AdMasterInfo(
    @SerializedName("adSwitch") var adSwitch: Boolean = true,
)
