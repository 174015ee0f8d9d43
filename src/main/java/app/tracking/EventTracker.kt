/*
 * Sends ad data from an AdBase to four tracking services: AnalyticsModule, AdjustEventTracker,
 * FacebookLogEventService and TTEventService. putEventFields turns the AdBase into a string map.
 * dispatchEvent and dispatchEventWithPayload build that map and pick event names by comparing
 * their input and the platform against decoded constants. dispatchEventWithPayload also asks
 * findAvailableKey, which keeps a per-event counter and a string of reached-tier markers in a
 * ConfigRegistry store, whether to send one extra event.
 */
package app.tracking

import android.text.TextUtils
import app.ad.AdBase
import app.adjust.AdjustEventTracker
import firebase.AnalyticsModule
import config.ConfigRegistry
import logging.Logger
import strings.StringDecoder
import welrovio.FacebookLogEventService
import tiktok.event.TTEventService

object EventTracker {

    private val logTag = StringDecoder.decode("")

    /**
     * 通过当前触发事件，找出要额外统计的流水
     * @param eventName
     */
    private fun findAvailableKey(eventName: String): String? {

        val spAllEvents = ConfigRegistry.getStore(StringDecoder.decode(""))

        val counterKey = "" + eventName
        // The stored counter defaults to 0 and is incremented before any check, so the first call
        // for an event sees 1.
        val currentCounter = spAllEvents.getInt(counterKey, 0) + 1

        //先把当前流程计数器+1 保存下来
        spAllEvents.putInt(counterKey, currentCounter)

        val counterFlow = "" + eventName

        //刚开始这里是空
        val allEvents = spAllEvents.getString(
            counterFlow, ""
        )

        /**
         * 计数器达到阈值且该档位未上报过时，记录该档位并返回对应流水
         * @param threshold 够上报流水条件
         * @param flowMarker 该档位已上报的标记（编码后）
         * @param matchedFlow 事件名命中时返回的流水（编码后）
         * @param otherFlow 其余情况返回的流水（编码后）
         */
        fun find(threshold: Int, flowMarker: String, matchedFlow: String, otherFlow: String): String? {

            //是否够上报条件
            val isEligible = currentCounter / threshold >= 1

            // Integer division makes this true exactly when the counter has reached the threshold.
            // With a counter of 7, threshold 8 gives 0 and stops here, while threshold 5 gives 1
            // and continues.
            if (!isEligible) {
                return null
            }

            // allEvents is read once per findAvailableKey call. A found marker means this tier was
            // already reported, so it is skipped and never reported twice.
            if (allEvents!!.contains(StringDecoder.decode(flowMarker))) {
                return null
            }

            //保存下来已经走过这流程
            spAllEvents.putString(counterFlow, allEvents + StringDecoder.decode(flowMarker))

            // The log records the event name together with the counter value that triggered the
            // tier.
            Logger.log(
                logTag,
                "" + eventName + StringDecoder.decode("") + currentCounter
            )

            // Which of the two encoded names is returned depends on whether eventName equals a
            // decoded constant. The chosen name is decoded before it is returned.
            return StringDecoder.decode(if (StringDecoder.decode("") == eventName) matchedFlow else otherFlow)
        }

        // Tiers are tried from highest to lowest, and the first success returns. Each call
        // therefore appends at most one marker. Because the counter grows by exactly 1 per call,
        // each tier is first eligible on the call where the counter equals it.
        var flow = find(50, "", "", "")
        if (flow != null) return flow
        flow = find(45, "", "", "")
        if (flow != null) return flow
        flow = find(40, "", "", "")
        if (flow != null) return flow
        flow = find(35, "", "", "")
        if (flow != null) return flow
        flow = find(30, "", "", "")
        if (flow != null) return flow
        flow = find(25, "", "", "")
        if (flow != null) return flow
        flow = find(20, "", "", "")
        if (flow != null) return flow
        flow = find(15, "", "", "")
        if (flow != null) return flow
        flow = find(10, "", "", "")
        if (flow != null) return flow
        flow = find(8, "", "", "")
        if (flow != null) return flow
        flow = find(5, "", "", "")
        if (flow != null) return flow
        flow = find(3, "", "", "")
        if (flow != null) return flow

        // Null is returned when the counter is below 3, or when every tier it has reached is
        // already marked.
        return null
    }


    /** 除以 1,000,000 后转为字符串 */
    fun microsToUnits(value: String): String {


        // toFloat throws on text that is not a number. For example, "1500" becomes 0.0015.
        val units = value.toFloat() / 1E06f

        // Float.toString switches to scientific notation below 0.001, so small and negative values
        // are formatted instead. Trailing zeros are trimmed first, then a leftover trailing point.
        val price = if (units < 0.001f) {
            val format = String.format(StringDecoder.decode(""), units)
            format.trimEnd('0').trimEnd('.')
        } else {
            units.toString()
        }
        Logger.log(logTag, "" + value + "" + price)
        return price
    }

    /**
     * Fills the caller's map in place, with keys taken from decoded constants. TextUtils.isEmpty
     * treats null and "" alike, so empty fields are left out. Currency code and adType are always
     * written, even when empty.
     */
    fun putEventFields(adBase: AdBase, params: HashMap<String, String>) {


        if (!TextUtils.isEmpty(adBase.price)) {
            // Price is converted from micros only for one decoded platform value. Any other
            // platform's price is copied unchanged.
            if (adBase.platform == StringDecoder.decode(""))
                params[StringDecoder.decode("")] = microsToUnits(adBase.price)
            else
                params[StringDecoder.decode("")] = adBase.price
        }

        params[StringDecoder.decode("")] = adBase.getCurrencyCode()

        params[StringDecoder.decode("")] = adBase.adType


        if (!TextUtils.isEmpty(adBase.source)) {
            params[StringDecoder.decode("")] = adBase.source
        }


        if (!TextUtils.isEmpty(adBase.platform)) {
            params[StringDecoder.decode("")] = adBase.platform
        }
        if (!TextUtils.isEmpty(adBase.getNetworkName())) {

            params[StringDecoder.decode("")] = adBase.getNetworkName()
        }

        if (!TextUtils.isEmpty(adBase.countryCode)) {
            params[StringDecoder.decode("")] = adBase.countryCode
        }


        if (!TextUtils.isEmpty(adBase.networkPlacement)) {
            params[StringDecoder.decode("")] = adBase.networkPlacement
        }


        if (!TextUtils.isEmpty(adBase.network)) {
            params[StringDecoder.decode("")] = adBase.network
        }

        if (!TextUtils.isEmpty(adBase.precisionType)) {
            params[StringDecoder.decode("")] = adBase.precisionType
        }

        if (!TextUtils.isEmpty(adBase.adSourceName)) {
            params[StringDecoder.decode("")] = adBase.adSourceName
        }

        if (!TextUtils.isEmpty(adBase.adSourceId)) {
            params[StringDecoder.decode("")] = adBase.adSourceId
        }

        if (!TextUtils.isEmpty(adBase.adSourceInstanceName)) {
            params[StringDecoder.decode("")] = adBase.adSourceInstanceName
        }


        if (!TextUtils.isEmpty(adBase.adSourceInstanceId)) {
            params[StringDecoder.decode("")] = adBase.adSourceInstanceId
        }

        if (!TextUtils.isEmpty(adBase.deviceBrand)) {
            params[StringDecoder.decode("")] = adBase.deviceBrand
        }


        if (!TextUtils.isEmpty(adBase.clientIp)) {
            params[StringDecoder.decode("")] = adBase.clientIp
        }

        if (!TextUtils.isEmpty(adBase.fallbackUrl)) {
            params[StringDecoder.decode("")] = adBase.fallbackUrl
        }

    }

    /**
     * Sends the same params to all four services. AdjustEventTracker gets eventValue as its event
     * name, while the other three get eventName.
     */
    fun dispatchToModules(eventName: String, eventValue: String, params: Map<String, String>) {
        AnalyticsModule.track(eventName, params)
        AdjustEventTracker.trackEventWithParams(eventValue, params)
        FacebookLogEventService.logEvent(eventName, params)
        TTEventService.trackEvent(eventName, params)
    }


    /**
     * Returns early for one decoded event name and one decoded platform. Otherwise each service
     * gets one of two names, chosen by eventName.
     */
    fun dispatchEvent(adBase: AdBase, eventName: String) {

        if (eventName == StringDecoder.decode("")) return

        if (StringDecoder.decode("") == adBase.platform) return
        val params = HashMap<String, String>()
        putEventFields(adBase, params)

        if (StringDecoder.decode("") == adBase.platform) {
            AnalyticsModule.track(StringDecoder.decode(""), params)
        }


        AnalyticsModule.track(if(StringDecoder.decode("") == eventName ) StringDecoder.decode("") else StringDecoder.decode(""), params)
        // AdjustEventTracker receives an event only when eventName matches one of two constants.
        // Any other name sends nothing to it.
        if (StringDecoder.decode("") == eventName){
            AdjustEventTracker.trackEventWithParams(StringDecoder.decode(""), params)
        } else if(StringDecoder.decode("") == eventName) {
            AdjustEventTracker.trackEventWithParams(StringDecoder.decode(""), params)
        }


        FacebookLogEventService.logEvent(if(StringDecoder.decode("") == eventName) StringDecoder.decode("") else StringDecoder.decode(""), params)
        TTEventService.trackEvent(if(StringDecoder.decode("") == eventName) StringDecoder.decode("") else StringDecoder.decode(""), params)

    }

    /**
     * This does the same field building as dispatchEvent, but sends fixed decoded names and then
     * checks for a threshold event.
     */
    fun dispatchEventWithPayload(adBase: AdBase, payload: String) {

        if (payload == StringDecoder.decode("")) return

        if (StringDecoder.decode("") == adBase.platform) return
        val params = HashMap<String, String>()
        putEventFields(adBase, params)

        if (StringDecoder.decode("") != adBase.platform) {
            AnalyticsModule.track(StringDecoder.decode(""), params)
        }

         if(StringDecoder.decode("") == payload) {
            AdjustEventTracker.trackEventWithParams(StringDecoder.decode(""), params) }
          else if (StringDecoder.decode("") == payload) {
             AdjustEventTracker.trackEventWithParams(StringDecoder.decode(""), params)
         }
        FacebookLogEventService.logEvent(StringDecoder.decode(""), params)
        TTEventService.trackEvent(StringDecoder.decode(""), params)

        // Only calls that pass the early returns reach this point. The counter keyed by payload
        // therefore counts just those dispatches.
        val flow = findAvailableKey(payload)
        // Each event from findAvailableKey is sent once to all four services, with the same params
        // as the main event.
        if (!flow.isNullOrEmpty()) {
            AdjustEventTracker.trackEventWithParams(flow, params)
            AnalyticsModule.track(flow, params)
            FacebookLogEventService.logEvent(flow, params)
            TTEventService.trackEvent(flow, params)
        }

    }
}
