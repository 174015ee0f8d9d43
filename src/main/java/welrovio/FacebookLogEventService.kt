/*
 * Reports analytics events to the Facebook SDK, sending them at once when the SDK is initialized
 * and nothing is queued, and otherwise queuing them for a background coroutine that retries.
 * Queued events share one list guarded by a lazily created mutex; each queuing coroutine appends
 * its event, then checks the SDK every 500 ms up to ten times and flushes the whole queue once it
 * is ready. doLog builds a bundle and routes some actions to extra or purchase logging, and
 * logEventWithParams attaches a value when amount and currency are both present.
 */
package welrovio

import android.os.Bundle
import com.facebook.FacebookSdk
import com.facebook.appevents.AppEventsLogger
import config.BuildConfig
import app.event.PendingEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import logging.Logger
import strings.StringDecoder
import tags.LogTags
import java.math.BigDecimal
import java.util.Currency
import java.util.concurrent.CopyOnWriteArrayList

object FacebookLogEventService {

    private val pendingEvents = CopyOnWriteArrayList<PendingEvent>()
    private val mutexLazy = lazy { Mutex() }
    private val scopeLazy = lazy { MainScope() }
    @JvmField
    val PUR_REVENUE_FB = StringDecoder.decode("")
    private val TAG = StringDecoder.decode("")

    /**
     * 事件上报（SDK 未初始化或仍有缓存事件时先缓存，再延迟上报）
     */
    fun logEvent(action: String, props: Map<String, String>) {
        // Sending directly only when the queue is empty keeps new events behind any that are still
        // waiting.
        if (FacebookSdk.isInitialized() && pendingEvents.isEmpty()) {
            Logger.log(TAG, StringDecoder.decode(""))
            doLog(action, props)
        } else {
            scopeLazy.value.launch(Dispatchers.IO) {
                val mutex = mutexLazy.value
                // The lock makes queuing coroutines append, check and flush one at a time, so no
                // event is sent twice.
                mutex.withLock {
                    pendingEvents += PendingEvent(action, props)
                    delayDoLog()
                }
            }
        }
    }

    private suspend fun delayDoLog() {
        Logger.log(TAG, "delayDoLog,eventMap:$pendingEvents")
        // Ten checks at 500 ms give about five seconds; if the SDK is still not ready, the events
        // stay queued until the next call that queues.
        var waitTryTimes = 10 //最多检测10次
        while (waitTryTimes-- > 0 && pendingEvents.isNotEmpty()) {
            delay(500L)
            if (FacebookSdk.isInitialized()) {
                Logger.log(TAG, StringDecoder.decode(""))
                for ((action, props) in pendingEvents) {
                    doLog(action, props)
                }

                pendingEvents.clear()
                break
            } else {
                Logger.log(TAG, StringDecoder.decode(""))
            }
        }
    }

    private fun doLog(action: String, props: Map<String, String>) {
        try {
            Logger.log(TAG, "doLog,action:$action,map:$props")
            val context = BuildConfig.sApplicationContext
            val fb = AppEventsLogger.newLogger(context)

            val bundle = Bundle().apply {
                props.forEach { (k, v) -> putString(k, v) }
            }

            if (action == StringDecoder.decode("")) {
                logEventWithParams(fb, action, bundle, props)
                logEventWithParams(fb, StringDecoder.decode(""), bundle, props)

            } else if (action == StringDecoder.decode("")) {
                logEventWithParams(fb, PUR_REVENUE_FB, bundle, props)
                // A purchase is logged only when the amount is non-empty, and a default currency
                // code is used when none is given.
                val usd = props[StringDecoder.decode("")]
                val currency = props[StringDecoder.decode("")]
                if (!usd.isNullOrEmpty()) {
                    fb.logPurchase(
                        BigDecimal(usd),
                        Currency.getInstance(if (currency.isNullOrEmpty()) StringDecoder.decode("") else currency),
                        bundle
                    )
                }
            } else {
                logEventWithParams(fb, action, bundle, props)
            }

        } catch (e: Throwable) {
            // Any SDK or parsing failure, such as a non-numeric amount, is logged and swallowed,
            // so the caller never sees it.
            e.printStackTrace()
            Logger.log(LogTags.TAG, e.message)
        }
    }

    private fun logEventWithParams(
        fb: AppEventsLogger,
        name: String,
        bundle: Bundle,
        map: Map<String, String>
    ) {
        val usd = map[StringDecoder.decode("")]
        val currency = map[StringDecoder.decode("")]
        if (!usd.isNullOrEmpty() && !currency.isNullOrEmpty()) {
            bundle.putString(StringDecoder.decode(""), currency)
            fb.logEvent(
                name,
                usd.toDouble(),
                bundle
            )
        } else {
            fb.logEvent(name, bundle)
        }
    }
}
