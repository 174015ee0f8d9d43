package com.norrivex.chopsdk.base.ad

import androidx.annotation.Keep

/**
 * What the game passes with a show request: its placement name, extra info (JSON) and whether to wait for a load.
 */
@Keep
data class IdleChopShowAdInfo(var placementName: String?, var ext: String?, var waitLoad: Boolean = false)
