/*
 * Keeps the ad on screen and its reach id in two volatile fields. markShown and markClosed write
 * them, and reportIfShowing reads them on whichever thread asks to show.
 */
package ads

import app.ad.AdBase
import app.analytics.EventReporter
import android.os.SystemClock
import errors.AdErrorCode
import logging.Logger
import strings.StringDecoder

/**
 * The one-ad-on-screen guard: an ad is marked as showing just before its SDK's show() and cleared when it closes or
 * fails to show; a show asked for meanwhile is reported and refused.
 */
object ShowTracker {
    private val TAG = StringDecoder.decode("")

    /**
     * Null means no ad is on screen; reportIfShowing decides on this field alone.
     */
    @Volatile
    private var showing: AdBase? = null

    @Volatile
    private var showingReachId: String? = null

    /**
     * Overwrites any ad already marked, without checking. Passing a null ad leaves the guard open.
     */
    fun markShown(reachId: String, ad: AdBase?) {
        Logger.log(TAG, StringDecoder.decode(""), reachId, ad)
        showingReachId = reachId
        showing = ad
    }

    /**
     * Clears both fields, so reportIfShowing returns false until the next markShown.
     */
    fun markClosed() {
        Logger.log(TAG, StringDecoder.decode(""), showingReachId)
        showingReachId = null
        showing = null
    }

    /** True, and reported, while an ad is on screen. */
    fun reportIfShowing(scene: String?, requestId: String, startTime: Long, curLevel: String): Boolean {
        // Nothing is on screen, so there is no report and the show may go ahead.
        val ad = showing ?: return false
        val err = AdErrorCode.SHOW_ERROR_ONE_AD_IS_SHOWING
        // Sends the showing ad's reach id as sceneId. The elapsed time is measured from startTime:
        // a request started at 1000 ms and checked at 1450 ms gives 450, and a startTime of 0
        // sends 0.
        EventReporter.reportAdEvent(
            requestId, StringDecoder.decode(""), ad, platform = scene,
            startTimeMs = if (startTime != 0L) SystemClock.elapsedRealtime() - startTime else 0L,
            errorCode = err.code.toString(), errorMsg = err.message, sceneId = showingReachId,
            adParams = null, curLevel = curLevel
        )
        return true
    }
}
