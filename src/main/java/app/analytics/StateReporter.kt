/*
 * Holds EVENT_TYPE, one string decoded when the object loads.
 */
package app.analytics

import strings.StringDecoder

/** The event type of the ad-state reports AppAdManager sends for each ad trigger. */
object StateReporter {
    @JvmField
    val EVENT_TYPE: String = StringDecoder.decode("")
}
