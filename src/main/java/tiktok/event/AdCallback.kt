package tiktok.event

import strings.StringDecoder

/** TikTok state read by TTEventService: `isDebug` is set once the TikTok SDK is initialised. */
object AdCallback {
    val TAG = StringDecoder.decode("")

    @Volatile
    var isDebug = false
}
