/*
 * Gson-mapped pair of an action name and a type, both defaulting to empty.
 */
package app.settings

import com.google.gson.annotations.SerializedName
data class FilterAction(
    @SerializedName("action")
    var action: String? = "",

    @SerializedName("type")
    var type: String? = ""
)
