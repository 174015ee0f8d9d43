/*
 * Builds flat string-keyed parameter maps for ad and analytics events and hands each one to
 * Analytics.report with an event code and type. sendEvent and track are the two map builders. Each
 * appends a pair only for an argument that is not null, so a default of empty string or 0 still
 * emits its key while a null default drops it. reportAction, reportAdEvent, reportCanShow and
 * sendEventWithDefaults fix the code to CODE_ACTION and route their arguments into sendEvent's
 * slots, sendEventWithDefaults doing so through reportAdEvent. The object holds no mutable state;
 * its codes and keys are read-only fields set when it is first used.
 */
package app.analytics

import com.norrivex.chopsdk.bean.config.MediationData
import ad.config.MediationHolder
import app.ad.AdBase
import strings.StringDecoder

object EventReporter {

    /**
     * Event codes passed as the first argument of Analytics.report; CODE_ACTION is the one that
     * every wrapper in this object sends under.
     */
    @JvmField val CODE_PULL: String = StringDecoder.decode("")
    @JvmField val CODE_ACTION: String = StringDecoder.decode("")
    /**
     * The TYPE_ values are event type names for callers to pass as eventType; no method here picks
     * a type itself, so the caller decides what each report is labelled as.
     */
    @JvmField val TYPE_REACH: String = StringDecoder.decode("")

    @JvmField val TYPE_REACH_FAIL: String = StringDecoder.decode("")
    @JvmField val TYPE_INHOUSE_BLOCK: String = StringDecoder.decode("")
    @JvmField val TYPE_REACH_INHOUSE: String = StringDecoder.decode("")
    @JvmField val TYPE_REACH_REALTIME: String = StringDecoder.decode("")

    @JvmField val TYPE_RESULT_REALTIME: String = StringDecoder.decode("")

    @JvmField val TYPE_GET_SUC: String = StringDecoder.decode("")
    @JvmField val TYPE_GET_FAIL: String = StringDecoder.decode("")

    @JvmField val TYPE_SHOW: String = StringDecoder.decode("")
    @JvmField val TYPE_CLICK: String = StringDecoder.decode("")
    @JvmField val TYPE_CLOSE: String = StringDecoder.decode("")
    @JvmField val TYPE_END: String = StringDecoder.decode("")
    @JvmField val TYPE_SHOW_ERROR: String = StringDecoder.decode("")
    @JvmField val TYPE_REWARD: String = StringDecoder.decode("")
    @JvmField val TYPE_REVENUE: String = StringDecoder.decode("")
    @JvmField val TYPE_SHOW_ERROR_INHOUSE: String = StringDecoder.decode("")

    @JvmField val TYPE_REQUEST: String = StringDecoder.decode("")
    @JvmField val TYPE_REQUEST_START: String = StringDecoder.decode("")
    @JvmField val TYPE_FILL: String = StringDecoder.decode("")
    @JvmField val TYPE_ERROR: String = StringDecoder.decode("")
    @JvmField val TYPE_REQUEST_BLOCK: String = StringDecoder.decode("")
    @JvmField val TYPE_REQUEST_COMPLEX: String = StringDecoder.decode("")

    // 素材备份/替换
    @JvmField val TYPE_INTERS_BACKUP: String = StringDecoder.decode("")
    @JvmField val TYPE_REWARD_REPLACE: String = StringDecoder.decode("")

    // 通用扩展参数
    @JvmField val TAG_REACH_ID: String = StringDecoder.decode("")
    /**
     * Together with TAG_REACH_ID, these keys are used by both sendEvent and track, so platform,
     * format and unit land under the same names in either kind of report.
     */
    @JvmField val TAG_PLATFORM: String = StringDecoder.decode("")
    @JvmField val TAG_FORMAT: String = StringDecoder.decode("")
    @JvmField val TAG_UNIT: String = StringDecoder.decode("")
    /**
     * sendEvent uses this key for its clicked flag; there is no separate status argument.
     */
    @JvmField val TAG_REALTIME_STATUS: String = StringDecoder.decode("")

    @JvmField val TYPE_CAN_SHOW_REACH: String = StringDecoder.decode("")
    @JvmField val TYPE_CAN_SHOW_RESULT: String = StringDecoder.decode("")

    /**
     * General builder behind all the wrappers; any argument left at its default is still sent
     * unless the default is null (sceneId, clientIp, userAgent, extra, totalCount, network), so
     * most keys appear in every report.
     */
    public fun sendEvent(
        eventCode: String,
        eventType: String,
        bundle: String? = "",
        platform: String? = "",
        format: String? = "",
        unit: String? = "",
        placement: String? = "",
        reachId: String? = "",
        shown: Boolean? = false,
        adId: String? = "",
        posId: String? = "",
        extraId: String? = "",
        timestamp: Long? = 0L,
        price: String? = "",
        errorMsg: String? = "",
        sceneId: String? = null,
        clientIp: String? = null,
        userAgent: String? = null,
        extra: String? = null,
        rewarded: Boolean? = false,
        durationMs: Long? = 0L,
        totalCount: Int? = null,
        network: String? = null,
        clicked: Boolean? = false,
        isInhouse: Boolean? = false,
        isRealTime: Boolean? = false,
        adSource: String? = "",
        revenue: String? = "",
        isTimeout: Boolean? = false,
        curLevel: String? = "",
        isBackup: Boolean? = false,
        otherParams: String? = "",
        adParams: String? = "",
        levelKey: String? = StringDecoder.decode(""),
    ) {
        // Pairs are appended in a fixed order, and toMap keeps the later value if two keys ever
        // decode to the same text.
        val paramList = mutableListOf<Pair<String, String>>()
        if (bundle != null) paramList += Pair(StringDecoder.decode(""), bundle)
        if (platform != null) paramList += Pair(TAG_PLATFORM, platform)
        if (format != null) paramList += Pair(TAG_FORMAT, format)
        if (unit != null) paramList += Pair(TAG_UNIT, unit)
        if (placement != null) paramList += Pair(StringDecoder.decode(""), placement)
        if (adId != null) paramList += Pair(StringDecoder.decode(""), adId)
        if (posId != null) paramList += Pair(StringDecoder.decode(""), posId)
        if (extraId != null) paramList += Pair(StringDecoder.decode(""), extraId)
        // Omitting timestamp still sends "0" because of the 0L default; only an explicit null
        // drops the key.
        if (timestamp != null) paramList += Pair(StringDecoder.decode(""), timestamp.toString())
        if (price != null) paramList += Pair(StringDecoder.decode(""), price)
        if (sceneId != null) paramList += Pair(StringDecoder.decode(""), sceneId)
        if (errorMsg != null) paramList += Pair(StringDecoder.decode(""), errorMsg)
        if (reachId != null) paramList += Pair(TAG_REACH_ID, reachId)
        // shown is written as Kotlin's "true"/"false", while rewarded further down is written as
        // "1"/"0".
        if (shown != null) paramList += Pair(StringDecoder.decode(""), shown.toString())

        if (clientIp != null) paramList += Pair(StringDecoder.decode(""), clientIp)
        if (userAgent != null) paramList += Pair(StringDecoder.decode(""), userAgent)
        // The version comes from the cached mediation config rather than an argument; if the cache
        // or its versioncode is null, the key is left out.
        val versionCode = MediationHolder.configCache?.versioncode
        if (versionCode != null) paramList += Pair(StringDecoder.decode(""), versionCode.toString())
        if (extra != null) paramList += Pair(StringDecoder.decode(""), extra)
        if (rewarded != null) paramList += Pair(StringDecoder.decode(""), if (rewarded) "1" else "0")
        if (durationMs != null) paramList += Pair(StringDecoder.decode(""), durationMs.toString())
        if (totalCount != null) paramList += Pair(StringDecoder.decode(""), totalCount.toString())
        if (network != null) paramList += Pair(StringDecoder.decode(""), network)

        // Each of these flags picks one of two decoded strings, and the clicked flag is stored
        // under TAG_REALTIME_STATUS.
        if (clicked != null) paramList += Pair(TAG_REALTIME_STATUS, if (clicked) StringDecoder.decode("") else StringDecoder.decode(""))
        if (isInhouse != null) paramList += Pair(StringDecoder.decode(""), if (isInhouse) StringDecoder.decode("") else StringDecoder.decode(""))
        if (isRealTime != null) paramList += Pair(StringDecoder.decode(""), if (isRealTime) StringDecoder.decode("") else StringDecoder.decode(""))
        // Unlike its neighbours, adSource is always added, and null becomes an empty value, so
        // this key is present in every sendEvent report.
        paramList += Pair(StringDecoder.decode(""), adSource ?: "")
        if (revenue != null) paramList += Pair(StringDecoder.decode(""), revenue)

        if (isTimeout != null) paramList += Pair(StringDecoder.decode(""), if (isTimeout) StringDecoder.decode("") else StringDecoder.decode(""))
        if (isBackup != null) paramList += Pair(StringDecoder.decode(""), if (isBackup) StringDecoder.decode("") else StringDecoder.decode(""))
        if (curLevel != null) paramList += Pair(StringDecoder.decode(""), curLevel)
        if (otherParams != null) paramList += Pair(StringDecoder.decode(""), otherParams)

        if (adParams != null) paramList += Pair(StringDecoder.decode(""), adParams)
        // levelKey defaults to a decoded constant rather than null, so it is sent unless a caller
        // passes null explicitly.
        if (levelKey != null) paramList += Pair(StringDecoder.decode(""), levelKey)

        // 上报
        Analytics.report(
            eventCode,
            eventType,
            paramList.toMap()
        )
    }

    /**
     * 上报广告请求事件（PULL）：请求、开始、填充、失败
     */
    fun track(
        eventCode: String,
        eventType: String,
        placeId: String?,
        platform: String?,
        format: String?,
        adUnit: String?,
        instanceId: String?,
        setShow: Boolean? = null,
        requestId: String? = null,
        requestStarted: Boolean? = null,
        errorCode: String? = null,
        errorMessage: String? = null,
        duration: Long? = null,
        unitId: String? = null,
        price: String? = null,
        posId: String? = null,
        networkName: String? = null,
        isLoaded: Boolean? = null,
        userAgent: String? = null,
    ) {
        // Every optional argument of track defaults to null, so the map holds only the fields a
        // caller actually gives, plus the always-required eventCode and eventType; setShow,
        // requestStarted and isLoaded are written as "true"/"false".
        val paramList = mutableListOf<Pair<String, String>>()
        if (placeId != null) paramList += Pair(StringDecoder.decode(""), placeId)
        if (platform != null) paramList += Pair(TAG_PLATFORM, platform)
        if (format != null) paramList += Pair(TAG_FORMAT, format)
        if (adUnit != null) paramList += Pair(TAG_UNIT, adUnit)
        if (instanceId != null) paramList += Pair(StringDecoder.decode(""), instanceId)
        if (setShow != null) paramList += Pair(StringDecoder.decode(""), setShow.toString())
        if (requestId != null) paramList += Pair(StringDecoder.decode(""), requestId)
        if (requestStarted != null) paramList += Pair(StringDecoder.decode(""), requestStarted.toString())
        if (errorCode != null) paramList += Pair(StringDecoder.decode(""), errorCode)
        if (errorMessage != null) paramList += Pair(StringDecoder.decode(""), errorMessage)
        if (duration != null) paramList += Pair(StringDecoder.decode(""), duration.toString())
        if (unitId != null) paramList += Pair(StringDecoder.decode(""), unitId)
        if (price != null) paramList += Pair(StringDecoder.decode(""), price)
        if (posId != null) paramList += Pair(StringDecoder.decode(""), posId)
        if (networkName != null) paramList += Pair(StringDecoder.decode(""), networkName)
        if (isLoaded != null) paramList += Pair(StringDecoder.decode(""), isLoaded.toString())
        if (userAgent != null) paramList += Pair(StringDecoder.decode(""), userAgent)
        // Here the code comes from the caller instead of being fixed to CODE_ACTION, so track can
        // report under CODE_PULL or any other code.
        Analytics.report(eventCode, eventType, paramList.toMap())
    }

    /**
     * 上报动作事件（ACTION）
     */
    public fun reportAction(
        reachId: String?,
        eventType: String,
        clientIp: String?,
        userAgent: String?,
        rewarded: Boolean?,
        revenue: String?,
        isTimeout: Boolean?,
        isBackup: Boolean?,
        adParams: String?,
        levelKey: String?,
    ) {
        // Only the listed fields are forwarded; every other sendEvent argument keeps its default,
        // so keys such as bundle and timestamp still go out as "" and "0".
        sendEvent(
            CODE_ACTION,
            eventType,
            reachId = reachId,
            clientIp = clientIp,
            userAgent = userAgent,
            rewarded = rewarded,
            revenue = revenue,
            isTimeout = isTimeout,
            isBackup = isBackup,
            adParams = adParams,
            levelKey = levelKey
        )
    }

    /**
     * 上报广告相关事件
     */
    public fun reportAdEvent(
        reachId: String?,
        eventType: String,
        service: AdBase?,
        platform: String? = "",
        shown: Boolean = false,
        startTimeMs: Long? = 0L,
        posId: Int? = null,
        extraId: String? = null,
        errorCode: String? = null,
        errorMsg: String? = null,
        sceneId: String? = "",
        rewarded: Boolean? = false,
        durationMs: Long? = 0L,
        totalCount: Int? = null,
        network: String? = null,
        clicked: Boolean? = false,
        adParams: String?,
        isTimeout: Boolean? = false,
        curLevel: String? = "",
        isBackup: Boolean? = false,
        otherParams: String? = "",
        levelKey: String? = StringDecoder.decode(""),
    ) {
        // Most fields are read from the ad object; with a null service, each of these becomes null
        // and sendEvent drops it, except the ones that have fallbacks below.
        val bundle: String? = service?.readBundle()
        val adPlatform: String? = service?.platform
        // The platform argument is used only when service or its source is null; for example, a
        // service with source "s" sends "s" whatever platform says.
        val format: String? = service?.source ?: platform
        val unit: String? = service?.adType
        val placement: String? = service?.getPlacement()
        val posIdStr: String? = posId?.toString()
        val price: String? = service?.price
        val adSceneId: String? = service?.sceneId
        // errMsg is never null, so the error key is always sent, taking the service's ext or a
        // decoded default.
        val errMsg: String = service?.ext ?: StringDecoder.decode("")

        // The clientIp and userAgent slots carry the service's values and fall back to errorCode
        // and errorMsg, and the isBackup slot carries service.clicked before falling back to
        // isBackup.
        val clientIp = service?.clientIp ?: errorCode
        val userAgent = service?.userAgent ?: errorMsg
        val isBackupFinal = service?.clicked ?: isBackup

        // 广告对象的关卡不等于该值时优先使用它，否则用 levelKey
        val levelKeyFinal = if (service != null && service.curLevel != StringDecoder.decode("")) {
            // A null service always falls through to the levelKey argument.
            service.curLevel
        } else levelKey

        // adId repeats the platform value, the sceneId key gets service.sceneId while the sceneId
        // argument goes to extra, and adSource is null, which sendEvent sends as an empty value.
        return sendEvent(
            CODE_ACTION,
            eventType,
            bundle = bundle,
            platform = adPlatform,
            format = format,
            unit = unit,
            placement = placement,
            reachId = reachId,
            shown = shown,
            adId = adPlatform,
            posId = posIdStr,
            extraId = extraId,
            timestamp = startTimeMs,
            price = price,
            errorMsg = errMsg,
            sceneId = adSceneId,
            clientIp = clientIp,
            userAgent = userAgent,
            extra = sceneId,
            rewarded = rewarded,
            durationMs = durationMs,
            totalCount = totalCount,
            network = network,
            clicked = clicked,
            adSource = null,
            adParams = adParams,
            isTimeout = isTimeout,
            curLevel = curLevel,
            isBackup = isBackupFinal,
            otherParams = otherParams,
            levelKey = levelKeyFinal
        )
    }
    // The ad-event report that the show path sends; its callers name the same values in several ways.
    fun sendEventWithDefaults(
        requestId: String?, eventName: String, ad: AdBase?, scene: String?, silent: Boolean = false, monetaryValueMicros: Long = 0L,
        code: Int? = null, msg: String? = null, placementName: String? = null, ext: String? = null,
        adType: String? = null, isSuccess: Boolean? = null, useCacheTime: Long = 0L, sourceScene: String? = null, curLevel: String? = null,
        cacheHit: Boolean? = null, errorMsg: String? = null, replaceCacheHit: Boolean? = null, replaceMsg: String? = null, realTimeSuccess: Boolean? = null,
        code_value: Int? = code, error_msg: String? = msg, show_unit_id: String? = placementName, error_msg_config: String? = ext,
        waitingDuration: Long = useCacheTime, area_id: String? = sourceScene, game_data_level: String? = curLevel,
        config_type: Int? = null, config_msg: String? = null,
        errorCode: Int? = code_value, errorMessage: String? = error_msg, adRequestLoadTime: Long = waitingDuration,
        sceneType: String? = area_id, triggerLevel: String? = game_data_level, adClickTimeDuration: Long = monetaryValueMicros,
    ) {
        // Each value can arrive under several aliases whose defaults chain forward, for example
        // code → code_value → errorCode. Passing only code = 5 sends "5", while also passing
        // errorCode = 7 sends "7" because the last alias wins. In the same way, useCacheTime
        // reaches startTimeMs and monetaryValueMicros reaches durationMs. otherParams joins eleven
        // values with ", ", and a null entry becomes the text "null".
        reportAdEvent(requestId, eventName, ad, platform = scene, shown = silent, startTimeMs = adRequestLoadTime,
            errorCode = errorCode?.toString(), errorMsg = errorMessage, sceneId = sceneType, durationMs = adClickTimeDuration,
            adParams = null, curLevel = triggerLevel, otherParams = listOf(show_unit_id, error_msg_config, adType, isSuccess, cacheHit, errorMsg, replaceCacheHit, replaceMsg, realTimeSuccess, config_type, config_msg).joinToString())
    }

    /**
     * Reuses sendEvent's slots for can-show results: adSceneType goes under format, result under
     * shown, backupUsed under isBackup, and replaceUsed under rewarded as "1"/"0". otherParams
     * becomes "placementName, ext", with a null printed as "null". All other arguments keep their
     * defaults.
     */
    fun reportCanShow(requestId: String, eventName: String, placementName: String?, ext: String?, result: Boolean, adSceneType: String?,
                      backupUsed: Boolean, replaceUsed: Boolean, msg: String?, curLevel: String?) {
        sendEvent(CODE_ACTION, eventName, reachId = requestId, format = adSceneType, shown = result, isBackup = backupUsed,
            rewarded = replaceUsed, errorMsg = msg, curLevel = curLevel, otherParams = listOf(placementName, ext).joinToString())
    }
}
