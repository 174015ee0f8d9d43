/*
 * Sets up the Adjust SDK and turns each attribution it delivers into a network and campaign pair
 * kept in companion fields. Attributions come from the SDK listener, the SDK query or the copy
 * saved in ConfigRegistry. handleAttribution drops repeats by JSON text and passes the rest to
 * processAttribution, which fills gaps from the install referrer, tracks analytics and notifies
 * event callbacks. Each listener attribution is also queued in pending and sent, converted, to the
 * attribution listener once one is set. initialize must run first; a 25-second timer reports an
 * empty result if no attribution was processed.
 */
package app.adjust

import android.text.TextUtils
import app.analytics.Analytics
import app.attribution.AdjustAttribution2
import app.attribution.Reporter
import app.config2.AppConfig
import app.device.DeviceInfoCache
import json.JsonUtil
import logging.Logger
import config.ConfigRegistry
import config.BuildConfig
import strings.StringDecoder
import threading.ThreadHelper
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustAttribution
import com.adjust.sdk.AdjustConfig
import com.adjust.sdk.LogLevel
import com.adjust.sdk.OnAttributionChangedListener
import com.norrivex.chopsdk.bean.AdjustAttributionInner
import com.norrivex.chopsdk.bean.AdjustInfo

class AdjustTracker : AdjustAttribution2, Reporter {
    companion object {
        @JvmField
        val TAG = StringDecoder.decode("")

        /**
         * Last resolved network and campaign; they live in the companion, so every instance reads
         * and writes the same values, and a new attribution with an empty field keeps the earlier
         * value.
         */
        var network = ""
        var campaign = ""
        /**
         * JSON text of the last attribution handled, compared to skip repeats and saved to
         * ConfigRegistry; initialize first loads it from there.
         */
        var attribution_json: String? = ""

        /**
         * Collects only entries not yet delivered; the state's attribution must be non-null here.
         */
        private fun addIfUnreported(list: ArrayList<AdjustAttribution>, state: AttributionState) {
            if (!state.reported) {
                list.add(state.attribution!!)
            }
        }

        private fun markReported(state: AttributionState) {
            state.reported = true
        }

        /**
         * Ignores null. An attribution whose JSON equals the last stored one is dropped, so the
         * analytics event, the saved copy and processAttribution each run once per distinct
         * attribution; the listener and the getAttribution query returning the same data give one
         * processing pass.
         */
        @JvmStatic
        fun handleAttribution(adjustTracker: AdjustTracker, attribution: AdjustAttribution?) {
            attribution?.let {
                val attributionMap = it.toMap()
                var tempJson = JsonUtil.toJson(it)
                if (attribution_json == null || attribution_json != tempJson) {
                    attribution_json = tempJson
                    Analytics.track(
                        StringDecoder.decode(""),
                        StringDecoder.decode(""),
                        attributionMap
                    )
                    ConfigRegistry.get(StringDecoder.decode("")).putString(
                        StringDecoder.decode(""),
                        attribution_json
                    )
                    Logger.log(
                        TAG, StringDecoder.decode(""), attribution_json
                    )
                    adjustTracker.processAttribution(it, StringDecoder.decode(""))
                }
            }
        }
    }

    override fun getAdid(): String? = attribution_json ?: ""

    override fun getStatus(): Int {
        return 0
    }

    /**
     * Prefers the build's pub value and falls back to the resolved network only when pub is empty.
     */
    override fun getTrackerToken(): String {
        return if (TextUtils.isEmpty(BuildConfig.pub)) network else BuildConfig.pub
    }

    var attributionListener: OnAttributionChangedListener? = null
    var callback: AdjustAttribution2.AttributionListener? = null
    var attributionReceived = false
    /**
     * Attributions from the SDK listener, kept so a callback set later still gets them; entries
     * stay in the list after being reported.
     */
    val pending = ArrayList<AttributionState>()
    /**
     * Event callbacks; every access locks on this list.
     */
    val listeners = ArrayList<AdjustAttribution2.EventCallback>(3)

    override fun getTrackerName(): String? = campaign

    /**
     * Overrides the shared network from outside the SDK, keeps the current campaign and tells
     * listeners with code -1 instead of the 0 used for attribution results; an empty value is
     * ignored.
     */
    override fun report(network: String) {
        if (TextUtils.isEmpty(network)) {
            return
        }
        synchronized(listeners) {
            Logger.debug(TAG, StringDecoder.decode("") + network)
            AdjustTracker.network = network
            for (listener in listeners) {
                listener?.onEvent(network, campaign, -1)
            }
        }
    }


    /**
     * Marks attribution as received and copies its non-empty network and campaign into the shared
     * fields. If either is still empty, it parses the attribution's own fbInstallReferrer JSON as
     * AdjustInfo and takes the publisher platform and campaign group name; network "a", empty
     * campaign and a group name "g" end as "a" and "g". This path also tracks raw, referrer and
     * resolved values plus any parse error, and the argument is only recorded there. Listeners
     * then get code 0.
     */
    fun processAttribution(attribution: AdjustAttribution, fbInstallReferrer: String?) {
        var attribute_error: String? = ""
        var attribute_error_msg: String? = ""
        attributionReceived = true
        if (!TextUtils.isEmpty(attribution.network)) {
            network = attribution.network
        } else {
            Logger.log(TAG, StringDecoder.decode(""))
        }
        if (!TextUtils.isEmpty(attribution.campaign)) {
            campaign = attribution.campaign
        } else {
            Logger.log(TAG, StringDecoder.decode(""))
        }
        if (TextUtils.isEmpty(network) || TextUtils.isEmpty(campaign)) {
            var adjustInfoStr = attribution.fbInstallReferrer ?: ""
            Logger.log(
                TAG, StringDecoder.decode(""), adjustInfoStr
            )
            if (adjustInfoStr.isNotEmpty()) {
                try {
                    var adjustInfo = JsonUtil.fromJson(adjustInfoStr, AdjustInfo::class.java)
                    val publisherPlatform =
                        adjustInfo.fb_install_referrer_publisher_platform ?: ""
                    if (!TextUtils.isEmpty(publisherPlatform)) network = publisherPlatform
                    val campaignGroupName =
                        adjustInfo.fb_install_referrer_campaign_group_name ?: ""
                    if (!TextUtils.isEmpty(campaignGroupName)) campaign = campaignGroupName
                } catch (throwable: Throwable) {
                    network = ""
                    campaign = ""
                    attribute_error = StringDecoder.decode("")
                    attribute_error_msg = throwable.message
                }
            }
            var event = StringDecoder.decode("")
            val attributeParam = mapOf<String, String>(
                StringDecoder.decode("") to (attribution.network ?: ""),
                StringDecoder.decode("") to (attribution.campaign ?: ""),
                StringDecoder.decode("") to adjustInfoStr,
                StringDecoder.decode("") to (fbInstallReferrer ?: ""),
                StringDecoder.decode("") to network,
                StringDecoder.decode("") to campaign,
                StringDecoder.decode("") to (attribute_error ?: ""),
                StringDecoder.decode("") to (attribute_error_msg ?: ""),
            )
            Analytics.track(
                AdjustEvents.ACTION_ADJUST,
                event,
                attributeParam
            )
        }
        Logger.log(TAG, StringDecoder.decode(""), network, campaign)
        synchronized(listeners) {
            for (listener in listeners) {
                listener?.onEvent(network, campaign, 0)
            }
        }
    }

    /**
     * Setting the callback flushes attributions that arrived before it.
     */
    override fun setAttributionListener(listener: AdjustAttribution2.AttributionListener?) {
        callback = listener
        dispatchPending()
    }

    /**
     * Locked on this instance. Sends only unreported entries, converted to AdjustAttributionInner,
     * then marks every pending entry reported; if the callback throws, nothing is marked and the
     * same entries go out next time. With no callback or nothing new it returns without calling
     * back.
     */
    @Synchronized
    fun dispatchPending() {
        if (callback != null) {
            val adjustAttributions = ArrayList<AdjustAttribution>()
            pending.forEach {
                addIfUnreported(adjustAttributions, it)
            }
            if (adjustAttributions.isEmpty()) return
            val adjustAttributionInners = ArrayList<AdjustAttributionInner>()
            adjustAttributions.forEach {
                val inner = AdjustAttributionInner()
                inner.trackerToken = it.trackerToken
                inner.trackerName = it.trackerName
                inner.network = it.network
                inner.campaign = it.campaign
                inner.adgroup = it.adgroup
                inner.creative = it.creative
                inner.clickLabel = it.clickLabel
                inner.costType = it.costType
                inner.costAmount = it.costAmount
                // A missing cost amount gives 0.0 here while the string form becomes the text
                // "null"; 1.5 gives 1.5 and "1.5".
                inner.costAmount_d = it.costAmount ?: 0.0
                inner.costAmount_s = "${it.costAmount}"
                inner.costCurrency = it.costCurrency
                inner.fbInstallReferrer = it.fbInstallReferrer
                adjustAttributionInners.add(inner)
            }
            callback!!.onAttributionChanged(adjustAttributionInners)
            pending.forEach { markReported(it) }
        }
    }

    fun initialize() {
        // Built before the config so it can be attached; each attribution is handled, queued and
        // dispatched.
        attributionListener = OnAttributionChangedListener { attribution ->
            Logger.log(
                StringDecoder.decode(""),
                StringDecoder.decode("") + (attribution ?: "")
            )
            handleAttribution(this@AdjustTracker, attribution)
            val state = AttributionState(attribution, false)
            pending.add(state)
            dispatchPending()
        }

        // The product flag picks which environment name the config uses.
        val token = AppConfig.AdjustConfig2.ADJUST_TOKEN
        val env =
            StringDecoder.decode(if (AppConfig.AdjustConfig2.ADJUST_PRODUCT) "" else "")
        val config = AdjustConfig(
            BuildConfig.sApplicationContext, token, env
        )
        // 加入花费数据
        config.enableCostDataInAttribution()
        config.setLogLevel(if (BuildConfig.sIsDebuggable) LogLevel.VERBOSE else LogLevel.WARN)
        config.setOnAttributionChangedListener(attributionListener)
        // 设置FB的APPID
        config.setFbAppId(AppConfig.AdjustConfig2.FB_APPID)
        Logger.log(
            TAG,
            StringBuilder().append("").append(token).append("").append(env)
                .append(StringDecoder.decode(""))
                .append(BuildConfig.sIsDebuggable)
                .toString()
        )
        // Device, install and user ids are attached as global callback parameters before the SDK
        // starts.
        Adjust.addGlobalCallbackParameter(StringDecoder.decode(""), DeviceInfoCache.getDeviceId())
        Adjust.addGlobalCallbackParameter(StringDecoder.decode(""), DeviceInfoCache.getInstallId())
        Adjust.addGlobalCallbackParameter(StringDecoder.decode(""), DeviceInfoCache.getUserId())
        val testServers = ArrayList<String?>()
        testServers.add(StringDecoder.decode(""))
        testServers.add(StringDecoder.decode(""))
        config.setUrlStrategy(testServers, true, false)
        Adjust.initSdk(config)
        if (BuildConfig.sIsDebuggable) {
            testServers.forEach {
                Logger.log(TAG, StringBuilder().append("").append(it).toString())
            }
        }
        Adjust.isEnabled(BuildConfig.sApplicationContext) { isEnabled: Boolean ->
            Logger.log(
                StringDecoder.decode(""),
                StringDecoder.decode("") + isEnabled
            )
        }
        // 优先使用本地保存的归因数据
        attribution_json = ConfigRegistry.get(StringDecoder.decode("")).getString(StringDecoder.decode(""), "")
        // A stored attribution is processed directly, not through handleAttribution, so
        // attribution_json keeps the stored text and an identical listener result is skipped.
        val adjustAttribution = JsonUtil.fromJson(attribution_json, AdjustAttribution::class.java)
        if (adjustAttribution != null) {
            processAttribution(adjustAttribution, StringDecoder.decode(""))
        } else {
            Logger.log(TAG, StringDecoder.decode(""))
            // With nothing usable stored, the SDK is asked; its answer is used only if no network
            // has been resolved by then, for example by the listener.
            Adjust.getAttribution { attribution ->
                Logger.log(
                    StringDecoder.decode(""),
                    StringDecoder.decode("") + (attribution ?: "")
                )
                if (network.isEmpty()) {
                    handleAttribution(this@AdjustTracker, attribution)
                }
            }
        }
        // 超时仍未收到归因时通知空结果
        ThreadHelper.postOnIdleDelayed(
            object : Runnable {
                // Runs 25000 ms later on idle; if nothing was processed, listeners get empty
                // network and campaign with code 0, the same code as a real result.
                override fun run() {
                    if (!attributionReceived) {
                        synchronized(listeners) {
                            for (listener in listeners) {
                                listener?.onEvent("", "", 0)
                            }
                        }
                    }
                }
            },
            25000L
        )
    }

    /**
     * Adds a callback once; one already in the list is left as is.
     */
    override fun setEventListener(listener: AdjustAttribution2.EventCallback) {
        synchronized(listeners) {
            if (listeners.contains(listener)) {
                return
            }
            listeners.remove(listener)
            listeners.add(listener)
        }
    }
}
