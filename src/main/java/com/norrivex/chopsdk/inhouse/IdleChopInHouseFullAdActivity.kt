/*
 * Shows a full-screen in-house ad image and reports its lifecycle to the listener that AdRegistry
 * holds under requestId. onCreate loads the image and wires the clicks. The first onResume fires
 * onAdShow and, for "reward" ads, starts the countdown. onDestroy cancels the timer and removes
 * the listener after notifying it of dismiss and close. Launch parameters come from the
 * companion's shared fields rather than from the Bundle.
 */
package com.norrivex.chopsdk.inhouse

import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import ad.inhouse.AdRegistry
import tags.LogTags
import errors.AdErrorCode
import images.ImageLoader
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty
import app.events.LinkLauncher
import logging.Logger
import app.res.LayoutIds
import app.res.RewardIds

class IdleChopInHouseFullAdActivity : AppCompatActivity() {

    companion object {
        internal const val TAG = "InHouseFullAdAView"
        internal const val KEY_REQ_ID = "req_id"
        internal const val KEY_FORMAT = "format"
        internal const val KEY_PATH = "path"
        internal const val KEY_LINK = "link"
        internal const val KEY_COUNT_DOWN_TIME = "count_down_time"
        internal const val DEFAULT_COUNTDOWN_MILLIS = 3000L
        /**
         * These fields must be set before the activity is created, because onCreate and onResume
         * read them directly. They are shared, so a later ad overwrites them for any running
         * instance.
         */
        internal var requestId: String = ""
        internal var adType: String = ""
        internal var imagePath: String = ""
        internal var storeLink: String = ""
        /**
         * This is read only when the lazy timer is first built, so changing it afterwards has no
         * effect on that timer.
         */
        internal var countdownMillis = DEFAULT_COUNTDOWN_MILLIS
    }

    private lateinit var mainImage: ImageView
    private lateinit var closeImage: ImageView
    private lateinit var tvCountdown: TextView
    /**
     * Returning from the background resumes again; this flag keeps onAdShow and the timer start to
     * the first resume only.
     */
    private var countdownStarted = false

    /**
     * Each assignment rewrites tvCountdown through the observer. The initial Counting(3000/1000 =
     * 3) does not run afterChange, so the text stays unset until the first assignment.
     */
    @set:JvmName("setCountdownState")
    internal var countdownState: CountdownState by CountdownStateObserver(
        CountdownState.Counting(DEFAULT_COUNTDOWN_MILLIS / 1000),
        this@IdleChopInHouseFullAdActivity
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.layout_inhouse_reward)
        mainImage = findViewById(RewardIds.image_reward)
        closeImage = findViewById(RewardIds.image_reward_close)
        tvCountdown = findViewById(RewardIds.tv_reward_count_down)
        tvCountdown.visibility = if (adType == "reward") View.VISIBLE else View.GONE

        try {
            // An imagePath of "7" gives pic_7. An empty or non-numeric path such as "a.png" gives
            // pic_1.
            val picNum =
                (if (imagePath.isNotEmpty()) imagePath.toIntOrNull() else null) ?: 1
            val resName = "pic_$picNum"
            // getIdentifier returns 0 when no such resource exists.
            val drawableId = resources.getIdentifier(resName, "drawable", packageName)
            Logger.log(
                TAG,
                "try load res:pkg=$packageName, res=$resName, drawableId=$drawableId"
            )

            var loaded = false
            if (drawableId != 0) {
                Logger.log(TAG, "suc find=$packageName, drawableId=$drawableId")
                with(ImageLoader) { mainImage.loadResource(drawableId) }
                loaded = true
            }
            if (!loaded) {
                // Only if this second lookup also returns 0 is imagePath used as a file path.
                // Because a non-numeric path still maps to pic_1 first, "a.png" shows pic_1
                // whenever that resource exists.
                val fallbackResId = resources.getIdentifier(resName, "drawable", null)
                Logger.log(TAG, "try load res:$resName, directResourceId=$fallbackResId")
                when {
                    fallbackResId != 0 -> {
                        with(ImageLoader) { mainImage.loadResource(fallbackResId) }
                        loaded = true
                    }

                    imagePath.isNotEmpty() && !imagePath.startsWith("pic_") -> {
                        Logger.log(TAG, "try load path: $imagePath")
                        with(ImageLoader) { mainImage.loadPath(imagePath) }
                        loaded = true
                    }
                }
            }
            // A load that finds nothing is only logged; the listener hears of a failure only when
            // an exception is thrown.
            if (!loaded) {
                Logger.log(TAG, "load res fail")
            }
        } catch (ex: Exception) {
            Logger.log(TAG, "load pic fail：${ex.message}")
            ex.printStackTrace()
            // The error uses the exception message, or the code's own message if that is null. The
            // activity stays open.
            AdRegistry.listeners[requestId]?.let { adListener ->
                AdErrorCode.INHOUSE_SHOW_PCI_FAIL.run {
                    adListener.onShowError(code, ex.message ?: message)
                }
            }
        }
        setClickListeners()
    }

    override fun onDestroy() {
        super.onDestroy()
        // If resume never built the timer, this access constructs it, and cancel then has nothing
        // to stop.
        countdownTimer.cancel()
        // remove returns the listener, so dismiss and then close fire at most once per id, and
        // later lookups of this id find nothing.
        AdRegistry.listeners.remove(requestId)?.let { adListener ->
            adListener.onAdDismiss()
            adListener.onAdClose()
        }
    }

    override fun onResume() {
        super.onResume()
        if (countdownStarted) return
        AdRegistry.listeners[requestId]?.onAdShow()
        if (adType == "reward") {
            Logger.log(TAG, "startCountdown")
            countdownTimer.start()
        }
        countdownStarted = true
    }

    private val countdownTimer: CountDownTimer by lazy {
        ActivityCountDownTimer(this, countdownMillis)
    }

    private fun setClickListeners() {
        mainImage.setOnClickListener {
            onMainImageClick(it)
        }
        closeImage.setOnClickListener {
            onCloseClick(it)
        }
    }

    private fun onMainImageClick(view: View) {
        // The click is reported before the link is checked, so onAdClick fires even when the link
        // is empty or fails to open.
        AdRegistry.listeners[requestId]?.onAdClick()

        when {
            storeLink.isEmpty() ->
                AdErrorCode.INHOUSE_LINE_NULL.let { errorCode ->
                    AdRegistry.listeners[requestId]?.onShowError(errorCode.code, errorCode.message)
                }

            else -> {
                try {
                    LinkLauncher.openUrl(this, storeLink)
                } catch (t: Throwable) {
                    t.printStackTrace()
                    Logger.log(LogTags.TAG, "launch gp fail ,msg:${t.message},localmsg:${t.localizedMessage}")
                    AdErrorCode.INHOUSE_LAUNCH_GP_FAIL.let { errorCode ->
                        AdRegistry.listeners[requestId]?.onShowError(errorCode.code, errorCode.message)
                    }
                }
            }
        }
    }

    private fun onCloseClick(view: View) {
        // Closing goes through onDestroy, which sends the dismiss and close callbacks.
        finish()
    }

    private class CountdownStateObserver(
        initialValue: CountdownState,
        private val activity: IdleChopInHouseFullAdActivity
    ) : ObservableProperty<CountdownState>(initialValue) {

        /**
         * This runs after every assignment, including a repeat of the same value. For example,
         * Counting(5) shows "Get reward after 5 seconds".
         */
        override fun afterChange(property: KProperty<*>, oldValue: CountdownState, newValue: CountdownState) {
            when (newValue) {
                is CountdownState.Counting -> {
                    activity.tvCountdown.text = "Get reward after " + newValue.secondsRemaining + " seconds"
                }

                is CountdownState.Finished ->
                    activity.tvCountdown.text = "You have received the reward!"
            }
        }
    }

    /**
     * Because the class is sealed, the when in afterChange covers every case without an else
     * branch.
     */
    internal sealed class CountdownState {
        data class Counting(val secondsRemaining: Long) : CountdownState()
        object Finished : CountdownState()
    }
}
