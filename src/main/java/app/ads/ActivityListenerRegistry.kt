/*
 * Holds state shared across threads: isReady is volatile, and AdCompletionHandler locks
 * pendingTags on itself while it drains them.
 */
package app.ads

import android.os.SystemClock
import android.util.Pair
import com.norrivex.chopsdk.bean.config.ConfigTag
import strings.StringDecoder

/**
 * Holds the ad module's listener and the ad triggers that came before the ad config was ready (with the time
 * since start), until AdCompletionHandler replays them.
 */
object ActivityListenerRegistry {
    @JvmField
    val TAG: String = StringDecoder.decode("")

    @JvmField
    var dispatchCount = 0

    @Volatile
    @JvmField
    var isReady = false

    /**
     * Taken once, when the object is first used, on the elapsedRealtime clock.
     */
    @JvmField
    val startTime = SystemClock.elapsedRealtime()

    @JvmField
    val pendingTags: MutableList<Pair<Long, ConfigTag>> = ArrayList()

    @JvmField
    var listener: ActivityListener? = null

    /**
     * Replaces any earlier listener.
     */
    fun register(l: ActivityListener) {
        listener = l
    }
}
