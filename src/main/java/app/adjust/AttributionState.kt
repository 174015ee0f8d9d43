/*
 * Pairs one attribution with a flag saying whether it has been delivered to the attribution
 * callback; AdjustTracker sets the flag after delivery.
 */
package app.adjust

import strings.StringDecoder
import com.adjust.sdk.AdjustAttribution

class AttributionState(
    var attribution: AdjustAttribution? = null,
    var reported: Boolean = false
) {
    /**
     * Equality and hash cover both fields, so flipping reported changes the hash.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AttributionState) return false

        if (attribution != other.attribution) return false
        if (reported != other.reported) return false

        return true
    }

    override fun hashCode(): Int {
        var result = attribution?.hashCode() ?: 0
        result = 31 * result + if (reported) 1 else 0
        return result
    }

    override fun toString(): String {
        return """${StringDecoder.decode("")}$attribution${StringDecoder.decode("")}$reported)"""
    }
}
