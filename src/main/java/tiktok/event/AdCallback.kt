/*
 * Volatile, so TrackModule's write is seen by readers on other threads.
 */
package tiktok.event

import strings.StringDecoder

/** TikTok state read by TTEventService: `isInitialized` is set once the TikTok SDK is initialised. */
object AdCallback {
    val TAG = StringDecoder.decode("")

    @Volatile
    var isInitialized = false
}
