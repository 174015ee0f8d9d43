package app.adjust

import com.adjust.sdk.AdjustAttribution

/** The attribution's fields by name, as params for `Analytics.track`. */
fun AdjustAttribution.toMap(): Map<String, String> = mapOf(
    "trackerToken" to (trackerToken ?: ""),
    "trackerName" to (trackerName ?: ""),
    "network" to (network ?: ""),
    "campaign" to (campaign ?: ""),
    "adgroup" to (adgroup ?: ""),
    "creative" to (creative ?: ""),
    "clickLabel" to (clickLabel ?: ""),
    "costType" to (costType ?: ""),
    "costAmount" to (costAmount?.toString() ?: ""),
    "costCurrency" to (costCurrency ?: ""),
    "fbInstallReferrer" to (fbInstallReferrer ?: ""),
)
