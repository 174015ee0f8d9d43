/*
 * Gson-mapped sampling rule: its two lists decide which events it matches, and its two ratios,
 * where -1 means unset, decide how to sample them.
 */
package app.settings

import com.google.gson.annotations.SerializedName
data class FilterItem(
    @SerializedName("uv_ratio")
    var uvRatio: Int = -1,

    @SerializedName("pv_ratio")
    var pvRatio: Int = -1,

    @SerializedName("action_codes")
    var actionCodes: List<String> = ArrayList(),

    @SerializedName("action_and_types")
    var actionAndTypes: List<FilterAction> = ArrayList()
)
