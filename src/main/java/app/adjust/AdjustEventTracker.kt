/*
 * Builds Adjust events from app event names and sends them only when the Adjust SDK reports it is
 * enabled. trackEventWithParams maps a name to a token from AppConfig.AdjustConfig2, or uses the
 * name itself as the token. It optionally sets revenue from the params and attaches the other
 * params as callback parameters. It then asks Adjust.isEnabled with the context held in
 * BuildConfig and passes the event and that answer to trackAdjustEvent, which logs it and calls
 * Adjust.trackEvent only when the answer is true. The object keeps no mutable state; its fields
 * are strings fixed once when the object is initialised.
 */
package app.adjust

import app.config2.AppConfig
import config.BuildConfig
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent
import logging.Logger
import strings.StringDecoder
import tags.LogTags

/**
 * AdjustEventTracker 用于记录并发送事件给 Adjust 服务器。
 */
object AdjustEventTracker {
    // 配置项
    @JvmField val AD_REWARD_SHOW = StringDecoder.decode("")
    /**
     * Matched in trackEventWithParams like AD_REWARD_SHOW, but its token falls back to the reward
     * show token when the interstitial show token is null or empty.
     */
    @JvmField val AD_INTERS_SHOW = StringDecoder.decode("")
    /**
     * Each REWARD_SHOW_COUNT_n is matched to ADJUST_AD_REWARD_COUNT_n with the same n, for example
     * REWARD_SHOW_COUNT_8 to ADJUST_AD_REWARD_COUNT_8.
     */
    @JvmField val REWARD_SHOW_COUNT_3 = StringDecoder.decode("")
    @JvmField val REWARD_SHOW_COUNT_5 = StringDecoder.decode("")
    @JvmField val REWARD_SHOW_COUNT_8 = StringDecoder.decode("")
    @JvmField val REWARD_SHOW_COUNT_10 = StringDecoder.decode("")
    @JvmField val REWARD_SHOW_COUNT_15 = StringDecoder.decode("")
    @JvmField val REWARD_SHOW_COUNT_20 = StringDecoder.decode("")
    @JvmField val REWARD_SHOW_COUNT_25 = StringDecoder.decode("")
    @JvmField val REWARD_SHOW_COUNT_30 = StringDecoder.decode("")
    @JvmField val REWARD_SHOW_COUNT_35 = StringDecoder.decode("")
    @JvmField val REWARD_SHOW_COUNT_40 = StringDecoder.decode("")
    @JvmField val REWARD_SHOW_COUNT_45 = StringDecoder.decode("")
    @JvmField val REWARD_SHOW_COUNT_50 = StringDecoder.decode("")
    /**
     * Each INTERS_SHOW_COUNT_n is matched to ADJUST_AD_INTERS_COUNT_n with the same n.
     */
    @JvmField val INTERS_SHOW_COUNT_3 = StringDecoder.decode("")
    @JvmField val INTERS_SHOW_COUNT_5 = StringDecoder.decode("")
    @JvmField val INTERS_SHOW_COUNT_8 = StringDecoder.decode("")
    @JvmField val INTERS_SHOW_COUNT_10 = StringDecoder.decode("")
    @JvmField val INTERS_SHOW_COUNT_15 = StringDecoder.decode("")
    @JvmField val INTERS_SHOW_COUNT_20 = StringDecoder.decode("")
    @JvmField val INTERS_SHOW_COUNT_25 = StringDecoder.decode("")
    @JvmField val INTERS_SHOW_COUNT_30 = StringDecoder.decode("")
    @JvmField val INTERS_SHOW_COUNT_35 = StringDecoder.decode("")
    @JvmField val INTERS_SHOW_COUNT_40 = StringDecoder.decode("")
    @JvmField val INTERS_SHOW_COUNT_45 = StringDecoder.decode("")
    @JvmField val INTERS_SHOW_COUNT_50 = StringDecoder.decode("")

    /**
     * Log tag for both methods here; the catch blocks log under LogTags.TAG instead.
     */
    @JvmField val TAG = StringDecoder.decode("")

    /**
     * 发送 Adjust 事件到服务器。
     *
     * @param eventName Adjust 事件的名称
     * @param event Adjust 事件对象，包含事件相关的信息
     * @param canSendEvent 是否允许发送事件
     */
    @JvmStatic
    fun trackAdjustEvent(eventName: String, event: AdjustEvent, canSendEvent: Boolean) {
        // The log is written before the flag is checked, so events that are not sent still appear
        // in the log with their token, revenue and currency.
        Logger.log(
            TAG,
            "" + eventName + StringDecoder.decode("") + canSendEvent +
                StringDecoder.decode("") + event.eventToken + StringDecoder.decode("") +
                event.revenue + StringDecoder.decode("") + event.currency,
        )
        // When the flag is false the event is dropped, not queued or retried.
        if (canSendEvent) {
            Adjust.trackEvent(event)
        }
    }

    /**
     * 记录并发送带有参数的事件到 Adjust 服务器。
     *
     * @param eventName 事件名称
     * @param params 事件的附加参数，包含额外的自定义数据
     */
    fun trackEventWithParams(eventName: String, params: Map<String, String>) {
        // Trackers call this method on the object instance rather than as a Java static, because
        // it lacks @JvmStatic, unlike trackAdjustEvent.
        Logger.log(TAG, "" + eventName + StringDecoder.decode("") + params)
        try {
            // Branches are tested top to bottom and the first equal one wins, so if two decoded
            // names were equal only the earlier token would ever be used; a name matching none
            // falls to else and is sent as its own token.
            val event = when (eventName) {
                StringDecoder.decode("") -> {
                    AdjustEvent(AppConfig.AdjustConfig2.ADJUST_RETENTION_TOKEN)
                }
                StringDecoder.decode("") -> {
                    AdjustEvent(AppConfig.AdjustConfig2.ADJUST_AD_REVENUE_REWARD_TOKEN)
                }
                StringDecoder.decode("") -> {
                    AdjustEvent(AppConfig.AdjustConfig2.ADJUST_PUR_REVENUE_TOKEN)
                }
                StringDecoder.decode("") -> {
                    AdjustEvent(AppConfig.AdjustConfig2.ADJUST_AD_REVENUE_INTERS_TOKEN)
                }
                REWARD_SHOW_COUNT_3 -> AdjustEvent(AppConfig.AdjustConfig2.ADJUST_AD_REWARD_COUNT_3)
                REWARD_SHOW_COUNT_5 -> AdjustEvent(AppConfig.AdjustConfig2.ADJUST_AD_REWARD_COUNT_5)
                REWARD_SHOW_COUNT_8 -> AdjustEvent(AppConfig.AdjustConfig2.ADJUST_AD_REWARD_COUNT_8)
                REWARD_SHOW_COUNT_10 -> AdjustEvent(AppConfig.AdjustConfig2.ADJUST_AD_REWARD_COUNT_10)
                REWARD_SHOW_COUNT_15 -> AdjustEvent(AppConfig.AdjustConfig2.ADJUST_AD_REWARD_COUNT_15)
                REWARD_SHOW_COUNT_20 -> AdjustEvent(AppConfig.AdjustConfig2.ADJUST_AD_REWARD_COUNT_20)
                REWARD_SHOW_COUNT_25 -> AdjustEvent(AppConfig.AdjustConfig2.ADJUST_AD_REWARD_COUNT_25)
                REWARD_SHOW_COUNT_30 -> AdjustEvent(AppConfig.AdjustConfig2.ADJUST_AD_REWARD_COUNT_30)
                REWARD_SHOW_COUNT_35 -> AdjustEvent(AppConfig.AdjustConfig2.ADJUST_AD_REWARD_COUNT_35)
                REWARD_SHOW_COUNT_40 -> AdjustEvent(AppConfig.AdjustConfig2.ADJUST_AD_REWARD_COUNT_40)
                REWARD_SHOW_COUNT_45 -> AdjustEvent(AppConfig.AdjustConfig2.ADJUST_AD_REWARD_COUNT_45)
                REWARD_SHOW_COUNT_50 -> AdjustEvent(AppConfig.AdjustConfig2.ADJUST_AD_REWARD_COUNT_50)
                INTERS_SHOW_COUNT_3 -> AdjustEvent(AppConfig.AdjustConfig2.ADJUST_AD_INTERS_COUNT_3)
                INTERS_SHOW_COUNT_5 -> AdjustEvent(AppConfig.AdjustConfig2.ADJUST_AD_INTERS_COUNT_5)
                INTERS_SHOW_COUNT_8 -> AdjustEvent(AppConfig.AdjustConfig2.ADJUST_AD_INTERS_COUNT_8)
                INTERS_SHOW_COUNT_10 -> AdjustEvent(AppConfig.AdjustConfig2.ADJUST_AD_INTERS_COUNT_10)
                INTERS_SHOW_COUNT_15 -> AdjustEvent(AppConfig.AdjustConfig2.ADJUST_AD_INTERS_COUNT_15)
                INTERS_SHOW_COUNT_20 -> AdjustEvent(AppConfig.AdjustConfig2.ADJUST_AD_INTERS_COUNT_20)
                INTERS_SHOW_COUNT_25 -> AdjustEvent(AppConfig.AdjustConfig2.ADJUST_AD_INTERS_COUNT_25)
                INTERS_SHOW_COUNT_30 -> AdjustEvent(AppConfig.AdjustConfig2.ADJUST_AD_INTERS_COUNT_30)
                INTERS_SHOW_COUNT_35 -> AdjustEvent(AppConfig.AdjustConfig2.ADJUST_AD_INTERS_COUNT_35)
                INTERS_SHOW_COUNT_40 -> AdjustEvent(AppConfig.AdjustConfig2.ADJUST_AD_INTERS_COUNT_40)
                INTERS_SHOW_COUNT_45 -> AdjustEvent(AppConfig.AdjustConfig2.ADJUST_AD_INTERS_COUNT_45)
                INTERS_SHOW_COUNT_50 -> AdjustEvent(AppConfig.AdjustConfig2.ADJUST_AD_INTERS_COUNT_50)
                AD_REWARD_SHOW -> AdjustEvent(AppConfig.AdjustConfig2.ADJUST_AD_SHOW_REWARD_TOKEN)
                AD_INTERS_SHOW -> {
                    AdjustEvent(
                        if (AppConfig.AdjustConfig2.ADJUST_AD_SHOW_INTERS_TOKEN.isNullOrEmpty()) {
                            AppConfig.AdjustConfig2.ADJUST_AD_SHOW_REWARD_TOKEN
                        } else AppConfig.AdjustConfig2.ADJUST_AD_SHOW_INTERS_TOKEN,
                    )
                }

                else -> AdjustEvent(eventName)
            }

            // 设置收入（如果有的话）
            try {
                // Revenue is set only when the first key holds a non-empty value. For example,
                // "1.5" with currency "USD" gives setRevenue(1.5, "USD"), and a missing currency
                // becomes an empty string.
                if (!params[StringDecoder.decode("")].isNullOrEmpty()) {
                    event.setRevenue(
                        params[StringDecoder.decode("")]!!.toDouble(),
                        params[StringDecoder.decode("")] ?: "",
                    )
                }
            } catch (e: Throwable) {
                e.printStackTrace()
                Logger.log(LogTags.TAG, e.message)
            }

            // 添加回调参数
            for ((key, value) in params) {
                // Every entry except those under the two keys compared here is attached as a
                // callback parameter, in the map's iteration order.
                if (key != StringDecoder.decode("") && key != StringDecoder.decode("")) {
                    event.addCallbackParameter(key, value)
                }
            }

            // 检查事件是否允许发送，并发送事件
            Adjust.isEnabled(BuildConfig.sApplicationContext) { isEnabled ->
                AdjustEventTracker.trackAdjustEvent(eventName, event, isEnabled)
            }

        } catch (e: Throwable) {
            // Failures before the send step, such as constructing the event or adding callback
            // parameters, are only logged here, so the caller sees no error and nothing is sent.
            e.printStackTrace()
            Logger.log(LogTags.TAG, e.message)
        }
    }
}
