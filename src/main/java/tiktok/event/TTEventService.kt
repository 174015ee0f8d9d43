/*
 * Forwards app events to the TikTok Business SDK, either at once or after waiting for AdCallback
 * to report it is initialized. trackEvent drops the event if either TikTok config id is missing.
 * If AdCallback is ready, it sends the event straight through doLog; otherwise an IO coroutine,
 * holding logMutex, queues it in pendingEvents and runs delayDoLog, which replays the queue in
 * insertion order once AdCallback is ready. doLog picks a payload by action: two actions build an
 * ad-revenue JSON object, one builds an in-app ad impression event, and any other copies every map
 * entry as a property.
 */
package tiktok.event

import app.config2.AppConfig
import app.event.PendingEvent
import tags.LogTags
import app.log.printLog
import strings.StringDecoder
import com.tiktok.TikTokBusinessSdk
import com.tiktok.appevents.base.EventName
import com.tiktok.appevents.base.TTAdRevenueEvent
import com.tiktok.appevents.base.TTBaseEvent
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.json.JSONException
import org.json.JSONObject

object TTEventService {
    /**
     * Held for the whole add-and-poll step in trackEvent's coroutines, so only one delayDoLog loop
     * runs at a time and each coroutine queues its event only after the previous holder has
     * finished polling.
     */
    val logMutex: Mutex by lazy { Mutex() }
    /**
     * MainScope runs on the Main dispatcher with a SupervisorJob; trackEvent overrides the
     * dispatcher with Dispatchers.IO.
     */
    val coroutineScope: CoroutineScope by lazy { MainScope() }
    val TAG = StringDecoder.decode("")

    /**
     * 存储待处理的事件
     */
    private val pendingEvents = CopyOnWriteArrayList<PendingEvent>()

    // Waits up to 10 x 500 ms for AdCallback.isInitialized, then sends the queued events
    suspend fun delayDoLog(){
        printLog(TAG, "delayDoLog,eventMap:$pendingEvents")
        var max: Int = 10
        // Post-decrement means the checks pass for max = 10 down to 1, giving at most ten 500 ms
        // waits (about 5 s); the loop also stops once the queue is empty. If AdCallback never
        // becomes ready, the events stay queued for the next call's loop.
        while (max-- > 0 && pendingEvents.isNotEmpty()) {
            delay(500L)
            // The check follows the delay, so even an already-ready callback is seen only after
            // the first 500 ms.
            if (AdCallback.isInitialized) {
                printLog(TAG, StringDecoder.decode(""))
                for (pendingEvent in pendingEvents) {
                    doLog(pendingEvent.eventName, pendingEvent.props)
                }
                // Clearing after the replay removes every queued entry; nothing else adds
                // meanwhile because the caller holds logMutex.
                pendingEvents.clear()
                return
            }
            printLog(TAG, StringDecoder.decode(""))
        }
    }

    fun normalizeValue(value: String?): String {
        // Null and empty both map to "", so callers can compare the result without a null check.
        if (value.isNullOrEmpty()) {
            return ""
        }
        return when (value) {
            StringDecoder.decode("") -> StringDecoder.decode("")
            StringDecoder.decode("") -> StringDecoder.decode("")
            else -> value
        }
    }

    fun doLog(action: String, map: Map<String, String>) {
        try {
            printLog(TAG, "doLog,action:$action,map:$map")
            when (action) {
                StringDecoder.decode(""), StringDecoder.decode("") -> {
                    val ttAdRevenueEvent = JSONObject()
                    try {
                        // The branch depends on the normalized value of one map field: the first
                        // path copies twelve map values plus one fixed value, the second copies
                        // seven raw values plus one normalized value.
                        if (normalizeValue(map[StringDecoder.decode("")]) == StringDecoder.decode("")){
                            // org.json removes a key when put is given null, so map keys that are
                            // missing simply leave the field absent.
                            ttAdRevenueEvent.put(StringDecoder.decode(""), map[StringDecoder.decode("")])
                            ttAdRevenueEvent.put(StringDecoder.decode(""), map[StringDecoder.decode("")])
                            ttAdRevenueEvent.put(StringDecoder.decode(""), map[StringDecoder.decode("")])
                            ttAdRevenueEvent.put(StringDecoder.decode(""), map[StringDecoder.decode("")])
                            ttAdRevenueEvent.put(StringDecoder.decode(""), map[StringDecoder.decode("")])
                            ttAdRevenueEvent.put(StringDecoder.decode(""), map[StringDecoder.decode("")])
                            ttAdRevenueEvent.put(StringDecoder.decode(""), map[StringDecoder.decode("")])
                            ttAdRevenueEvent.put(StringDecoder.decode(""), map[StringDecoder.decode("")])
                            ttAdRevenueEvent.put(StringDecoder.decode(""), map[StringDecoder.decode("")])
                            ttAdRevenueEvent.put(StringDecoder.decode(""), map[StringDecoder.decode("")])
                            ttAdRevenueEvent.put(StringDecoder.decode(""), map[StringDecoder.decode("")])
                            ttAdRevenueEvent.put(StringDecoder.decode(""), StringDecoder.decode(""))
                            ttAdRevenueEvent.put(StringDecoder.decode(""), map[StringDecoder.decode("")])
                        }else{
                            ttAdRevenueEvent.put(StringDecoder.decode(""), map[StringDecoder.decode("")])
                            ttAdRevenueEvent.put(StringDecoder.decode(""), map[StringDecoder.decode("")])
                            ttAdRevenueEvent.put(StringDecoder.decode(""), map[StringDecoder.decode("")])
                            ttAdRevenueEvent.put(StringDecoder.decode(""), map[StringDecoder.decode("")])
                            ttAdRevenueEvent.put(StringDecoder.decode(""), map[StringDecoder.decode("")])
                            ttAdRevenueEvent.put(StringDecoder.decode(""), map[StringDecoder.decode("")])
                            ttAdRevenueEvent.put(StringDecoder.decode(""), map[StringDecoder.decode("")])
                            ttAdRevenueEvent.put(StringDecoder.decode(""), normalizeValue(map[StringDecoder.decode("")]))
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                    TikTokBusinessSdk.trackTTEvent(TTAdRevenueEvent.newBuilder(ttAdRevenueEvent).build()
                    )
                }

                StringDecoder.decode("") -> {
                    // The event name is IN_APP_AD_IMPR whatever the incoming action string was.
                    val event = TTBaseEvent.newBuilder(EventName.IN_APP_AD_IMPR.toString())
                        .addProperty(StringDecoder.decode(""), map[StringDecoder.decode("")])
                        .addProperty(StringDecoder.decode(""), map[StringDecoder.decode("")])
                        .addProperty(StringDecoder.decode(""), map[StringDecoder.decode("")])
                        .addProperty(StringDecoder.decode(""), map[StringDecoder.decode("")])
                        .addProperty(StringDecoder.decode(""), map[StringDecoder.decode("")])
                        .addProperty(StringDecoder.decode(""), map[StringDecoder.decode("")])
                        .build()
                    TikTokBusinessSdk.trackTTEvent(event)
                }

                else -> {
                    // Any other action is sent under its own name, with every map entry added as a
                    // property.
                    val event = TTBaseEvent.newBuilder(action)
                    for ((key, value) in map) {
                        event.addProperty(key, value)
                    }
                    TikTokBusinessSdk.trackTTEvent(event.build())
                }
            }
        } catch (e: Throwable) {
            // Catching Throwable keeps SDK or payload failures from reaching the caller; they are
            // printed and logged under LogTags.TAG.
            e.printStackTrace()
            printLog(LogTags.TAG, e.message)
        }
    }

    fun trackEvent(eventName: String, props: Map<String, String>) {
        val ttAppId = AppConfig.AdjustConfig2.TT_APPID
        // A missing id drops the event without queuing it, so it is never sent later.
        if (ttAppId.isNullOrEmpty()) {
            printLog(AdCallback.TAG, StringDecoder.decode(""))
            return
        }
        val subAppId = AppConfig.AdjustConfig2.TT_SUB_APPID
        if (subAppId.isNullOrEmpty()) {
            printLog(AdCallback.TAG, StringDecoder.decode(""))
            return
        }

        // When ready, the event is sent synchronously on the caller's thread.
        if (AdCallback.isInitialized) {
            printLog(TAG, StringDecoder.decode(""))
            doLog(eventName, props)
            return
        }

        // Otherwise trackEvent returns at once, and queuing and delivery happen later on an IO
        // thread.
        coroutineScope.launch(Dispatchers.IO) {
            logMutex.withLock {
                pendingEvents.add(PendingEvent(eventName, props))
                delayDoLog()
            }
        }
    }

}
