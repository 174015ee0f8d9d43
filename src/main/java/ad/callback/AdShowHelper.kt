/*
 * Runs one ad show request from configuration check to the final show callbacks, and reports an
 * analytics event at each step. showAd first handles a configured "no need to show" result, then a
 * missing network, then two in-house switch checks. Otherwise it picks InhouseAdLoader or
 * MediationAdLoader from the scene type, writes a countdown value into extras and starts an
 * asynchronous load. When the load callback delivers an ad, applyShowInfo copies placement data
 * onto it and safeCallBack.canShowNow is checked again. The ad is then shown through a reward or
 * interstitial listener that passes each lifecycle step to safeCallBack and ShowTracker.
 * elapsedSince supplies every duration sent.
 */
package ad.callback

import ad.config.InhouseSwitch
import ads.ShowTracker
import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.SystemClock
import app.ad.AdBase
import app.ad.InterstitialAd2
import app.ad.RewardAd
import app.analytics.EventReporter
import com.norrivex.chopsdk.base.ad.IAdShowCallbackWrap
import com.norrivex.chopsdk.base.ad.IdleChopAd
import com.norrivex.chopsdk.base.ad.IdleChopShowAdInfo
import com.norrivex.chopsdk.bean.game.GameInfo
import errors.AdErrorCode
import inhouse.InhouseAdLoader
import loader.AdLoadCallback
import loader.AdLoader
import logging.Logger
import mediation.MediationAdLoader
import app.network.ReportRegistry
import strings.StringDecoder
import java.util.UUID

/**
 * 广告展示辅助工具类。
 *
 * 负责广告获取和展示的核心调度逻辑：
 * 1. 选择合适的加载策略（聚合广告 / Inhouse 广告）
 * 2. 根据广告类型（激励/插页）调用对应的展示方法
 * 3. 填充展示信息并触发埋点事件
 */
object AdShowHelper {

    /**
     * Tag passed to every Logger.log call in this object; it is decoded once, when the object is
     * initialised.
     */
    val LOG_TAG = StringDecoder.decode("")

    /**
     * 执行广告的实际展示流程。
     *
     * @param context        应用上下文
     * @param safeCallBack   安全回调
     * @param adSceneType    广告场景类型，同时决定使用的加载器
     * @param activity       展示广告的 Activity
     * @param showInfo       广告展示信息
     * @param reachId        上报使用的 id
     * @param extras   传给加载器的参数
     * @param startTime      开始展示的时间（elapsedRealtime）
     * @param errCode        配置错误码
     * @param errMsg         配置错误信息
     * @param gameInfo       游戏信息封装对象
     */
    fun showAd(
        context: Context?,
        safeCallBack: IAdShowCallbackWrap,
        adSceneType: String,
        activity: Activity?,
        showInfo: IdleChopShowAdInfo?,
        reachId: String,
        extras: Bundle,
        startTime: Long,
        errCode: Int?,
        errMsg: String?,
        gameInfo: GameInfo?
    ) {
        // 配置错误：无需展示
        if (errCode == AdErrorCode.SHOW_APP_NO_NEED_SHOW.code && errMsg == AdErrorCode.SHOW_APP_NO_NEED_SHOW.message){
            // When both the code and the message match SHOW_APP_NO_NEED_SHOW, only this event is
            // reported and nothing is called on safeCallBack, so the caller gets no show or error
            // callback for this request. waitingDuration is the time since startTime, or 0 when
            // startTime is 0.
            EventReporter.sendEventWithDefaults(
                reachId, StringDecoder.decode(""), null, adSceneType, showInfo?.waitLoad == true, 0L,
                show_unit_id = showInfo?.placementName,
                error_msg_config = showInfo?.ext,
                waitingDuration = elapsedSince(startTime),
                config_type = AdErrorCode.SHOW_APP_NO_NEED_SHOW.code,
                config_msg = AdErrorCode.SHOW_APP_NO_NEED_SHOW.message,
                area_id = adSceneType,
                game_data_level = gameInfo?.curLevel
            )
        }else{
            // The network check runs before any loader is created, so an offline request never
            // reaches a loader or the in-house switches.
            if (!ReportRegistry.isNetworkAvailable()) {
                // The log line joins the reach id, scene type, configured error code and message,
                // and the show info; a null value is appended as the text "null".
                Logger.log(LOG_TAG, StringBuilder()
                    .append("").append(reachId)
                    .append("").append(adSceneType)
                    .append(StringDecoder.decode("")).append(errCode)
                    .append("").append(errMsg)
                    .append(StringDecoder.decode("")).append(showInfo)
                    .append(',')
                    .toString()
                )
                // onNoNet is called first and onShowError second, so a caller listening to both
                // sees the no-network notice before the AD_NO_NET error.
                safeCallBack.onNoNet()

                // 发送广告无网络错误
                safeCallBack.onShowError(AdErrorCode.AD_NO_NET.code, AdErrorCode.AD_NO_NET.message)
                // The configured errCode and errMsg go out here as config_type and config_msg even
                // though the failure is the network; the AD_NO_NET code is sent only to the
                // callback, not in this event.
                EventReporter.sendEventWithDefaults(
                    reachId, StringDecoder.decode(""), null, adSceneType, showInfo?.waitLoad == true, 0L,
                    show_unit_id = showInfo?.placementName,
                    error_msg_config = showInfo?.ext,
                    waitingDuration = elapsedSince(startTime),
                    config_type = errCode,
                    config_msg = errMsg,
                    area_id = adSceneType,
                    game_data_level = gameInfo?.curLevel
                )
                // Without this return, execution would fall through to the switch checks and could
                // start a load even after the error callback has fired.
                return
            }

            // Reported for every request that passes the network check, before the in-house
            // switches are checked, so it is also sent for requests that those switches then
            // reject.
            EventReporter.sendEventWithDefaults(
                reachId, StringDecoder.decode(""), null, adSceneType, showInfo?.waitLoad == true, 0L,
                show_unit_id = showInfo?.placementName,
                error_msg_config = showInfo?.ext,
                waitingDuration = elapsedSince(startTime),
                config_type = errCode,
                config_msg = errMsg,
                area_id = adSceneType,
                game_data_level = gameInfo?.curLevel
            )

            // Logs the same request details as the offline branch, this time on the online path
            // before the switch checks.
            Logger.log(
                LOG_TAG,
                StringBuilder()
                    .append("").append(reachId)
                    .append("").append(adSceneType)
                    .append(StringDecoder.decode("")).append(errCode)
                    .append("").append(errMsg)
                    .append(StringDecoder.decode("")).append(showInfo)
                    .append(',')
                    .toString()
            )
            // Inhouse 开关检查
            if (adSceneType == StringDecoder.decode("") && !InhouseSwitch.isInhouseEnabled()) {
                // inhouse 开关关闭
                safeCallBack.onShowError(AdErrorCode.INHOUSE_SWITCH_CLOSE.code, AdErrorCode.INHOUSE_SWITCH_CLOSE.message)
                // Reached when the scene type matches the decoded in-house constant and
                // InhouseSwitch.isInhouseEnabled is false. Unlike the events above, this one
                // carries the INHOUSE_SWITCH_CLOSE code and message in code_value and error_msg.
                EventReporter.sendEventWithDefaults(
                    reachId, StringDecoder.decode(""), null, adSceneType, showInfo?.waitLoad == true, 0L,
                    code_value = AdErrorCode.INHOUSE_SWITCH_CLOSE.code,
                    error_msg = AdErrorCode.INHOUSE_SWITCH_CLOSE.message,
                    show_unit_id = showInfo?.placementName,
                    error_msg_config = showInfo?.ext,
                    waitingDuration = elapsedSince(startTime),
                    config_type = errCode,
                    config_msg = errMsg,
                    area_id = adSceneType,
                    game_data_level = gameInfo?.curLevel

                )
                // No loader is created in this branch, so the onShowError call above is the last
                // callback the caller receives for this request.
                Logger.log(
                    LOG_TAG,
                    StringBuilder()
                        .append("").append(reachId)
                        .append("").append(adSceneType)
                        .append(StringDecoder.decode("")).append(errCode)
                        .append("").append(errMsg)
                        .append(StringDecoder.decode("")).append(showInfo)
                        .append(',')
                        .toString()
                )
            }
            else if(adSceneType == StringDecoder.decode("") && !InhouseSwitch.isInhouseShowEnabled()){
                // inhouse 开关关闭
                safeCallBack.onShowError(AdErrorCode.INHOUSE_SWITCH_CLOSE.code, AdErrorCode.INHOUSE_SWITCH_CLOSE.message)
                // Second in-house gate: reached only when the general switch is on but
                // InhouseSwitch.isInhouseShowEnabled is false. It reports the same
                // INHOUSE_SWITCH_CLOSE code and event fields as the first gate.
                EventReporter.sendEventWithDefaults(
                    reachId, StringDecoder.decode(""), null, adSceneType, showInfo?.waitLoad == true, 0L,
                    code_value = AdErrorCode.INHOUSE_SWITCH_CLOSE.code,
                    error_msg = AdErrorCode.INHOUSE_SWITCH_CLOSE.message,
                    show_unit_id = showInfo?.placementName,
                    error_msg_config = showInfo?.ext,
                    waitingDuration = elapsedSince(startTime),
                    config_type = errCode,
                    config_msg = errMsg,
                    area_id = adSceneType,
                    game_data_level = gameInfo?.curLevel

                )
                // As in the first gate, nothing follows this log, so the request ends with only
                // the error callback.
                Logger.log(
                    LOG_TAG,
                    StringBuilder()
                        .append("").append(reachId)
                        .append("").append(adSceneType)
                        .append(StringDecoder.decode("")).append(errCode)
                        .append("").append(errMsg)
                        .append(StringDecoder.decode("")).append(showInfo)
                        .append(',')
                        .toString()
                )
            }else {
                // The loader depends only on the scene type: a match with the decoded constant
                // gives InhouseAdLoader, and any other value gives MediationAdLoader.
                val adLoader: AdLoader = if (adSceneType == StringDecoder.decode("")) InhouseAdLoader()
                else MediationAdLoader()

                // A new random UUID is created on each showAd call and passed to load; it is not
                // used anywhere else here.
                val requestId = UUID.randomUUID().toString()
                // 倒计时时长，未配置时默认 3000ms
                val masterInfo = InhouseSwitch.inhouseMasterInfo
                // Must be written before load is called, because the same extras Bundle is the
                // last argument to load. If masterInfo is null or its countDownTime is null, the
                // elvis operator stores 3000, so the loader always finds a value under this key.
                extras.putLong(StringDecoder.decode(""), masterInfo?.countDownTime ?: 3000L)

                // load works through the callback object below. Every outcome of the request,
                // whether error, discard or show, reaches safeCallBack from inside that callback
                // rather than from showAd itself.
                adLoader.load(context, adSceneType, requestId, "",
                    object : AdLoadCallback {
                        // Load start is ignored: no event, log or callback is produced for it.
                        override fun onLoadStart() {}

                        // The loader's own code and message go to the caller, while the event
                        // records INHOUSE_LOAD_FAIl in code_value and error_msg whichever loader
                        // was used.
                        override fun onLoadFailed(context: Context?, code: Int, message: String) {
                            // 广告不能展示
                            safeCallBack.onShowError(code, message)
                            // This event leaves out game_data_level, so failed loads are reported
                            // without the current level.
                            EventReporter.sendEventWithDefaults(
                                reachId, StringDecoder.decode(""), null, adSceneType, showInfo?.waitLoad == true, 0L,
                                code_value = AdErrorCode.INHOUSE_LOAD_FAIl.code,
                                error_msg = AdErrorCode.INHOUSE_LOAD_FAIl.message,
                                show_unit_id = showInfo?.placementName,
                                error_msg_config = showInfo?.ext,
                                waitingDuration = elapsedSince(startTime),

                                config_type = errCode,
                                config_msg = errMsg,
                                area_id = adSceneType
                            )
                        }

                        // Runs when the loader hands back a result. A null ad ends the request
                        // with an error; a non-null one is checked against canShowNow before any
                        // show call.
                        override fun onLoaded(ad: AdBase?) {
                            // Logs the loaded ad using its string form, which is "null" when
                            // nothing was returned.
                            Logger.log(LOG_TAG, StringDecoder.decode("") + "$ad")
                            // A loader may report success with no ad. That case is turned into
                            // INHOUSE_SHOW_AD_NULL so the caller still receives exactly one error
                            // callback.
                            if (ad == null) {
                                Logger.log(LOG_TAG, StringDecoder.decode("") + "$ad")

                                // 广告不能展示
                                safeCallBack.onShowError(AdErrorCode.INHOUSE_SHOW_AD_NULL.code, AdErrorCode.INHOUSE_SHOW_AD_NULL.message)
                                // ad is null here, so the event is sent without ad details, like
                                // the events reported before loading.
                                EventReporter.sendEventWithDefaults(
                                    reachId, StringDecoder.decode(""), ad, adSceneType, showInfo?.waitLoad == true, 0L,
                                    code_value = AdErrorCode.INHOUSE_SHOW_AD_NULL.code,
                                    error_msg = AdErrorCode.INHOUSE_SHOW_AD_NULL.message,
                                    show_unit_id = showInfo?.placementName,
                                    error_msg_config = showInfo?.ext,
                                    waitingDuration = elapsedSince(startTime),
                                    config_type = errCode,
                                    config_msg = errMsg,
                                    area_id = adSceneType,
                                    game_data_level = gameInfo?.curLevel

                                )
                                // Stops before applyShowInfo and the type checks, none of which
                                // can work without an ad.
                                return
                            }

                            // 广告已获取，填充展示信息
                            applyShowInfo(ad, showInfo,gameInfo)

                            // 判断当前是否还能展示
                            if (!safeCallBack.canShowNow()) {
                                // 需要丢弃广告
                                safeCallBack.onShowError(AdErrorCode.SHOW_APP_NO_NEED_SHOW.code, AdErrorCode.SHOW_APP_NO_NEED_SHOW.message)
                                // The load may finish after the caller no longer wants an ad, so
                                // canShowNow is asked again at this point. A false answer drops
                                // the loaded ad and reports SHOW_APP_NO_NEED_SHOW, the same code
                                // the configuration check at the top uses.
                                EventReporter.sendEventWithDefaults(
                                    reachId, StringDecoder.decode(""), ad, adSceneType, showInfo?.waitLoad == true, 0L,
                                    code_value = AdErrorCode.SHOW_APP_NO_NEED_SHOW.code,
                                    error_msg = AdErrorCode.SHOW_APP_NO_NEED_SHOW.message,
                                    show_unit_id = showInfo?.placementName,
                                    error_msg_config = showInfo?.ext,
                                    waitingDuration = elapsedSince(startTime),
                                    config_type = errCode,
                                    config_msg = errMsg,
                                    area_id = adSceneType
                                )
                                // The return keeps a discarded ad from reaching either show call
                                // below.
                                return
                            }

                            // 可以展示
                            if (ad is RewardAd) {
                                // Reward path: each listener method logs, reports an event and, in
                                // most cases, forwards the step to safeCallBack as an IdleChopAd
                                // wrapper. onAdPaid and onShowStart do not forward anything.
                                ad.show(activity, object : RewardAd.RewardListener {
                                    // Holds the elapsedRealtime value taken in onAdShow. While it
                                    // is still 0, elapsedSince returns 0, so a click, end or close
                                    // that arrives before onAdShow reports a duration of 0 instead
                                    // of the device uptime.
                                    private var showStartTime: Long = 0L

                                    // onAdShow sends 0 as its own duration because it is the point
                                    // from which later durations are measured.
                                    override fun onAdShow(ad: AdBase?) {
                                        Logger.log(LOG_TAG, StringBuilder()
                                            .append(StringDecoder.decode("")).append(ad?.source)
                                            .toString())
                                        // Must be set before the event below and before any later
                                        // callback reads it. For example, if onAdShow runs at
                                        // uptime 50000 and onAdClose runs at 65000, the close
                                        // event carries 15000.
                                        showStartTime = SystemClock.elapsedRealtime()
                                        // waitingDuration is still measured from startTime, so
                                        // every event in the listener carries both the time since
                                        // the request began and, where used, the time since the
                                        // show began.
                                        EventReporter.sendEventWithDefaults(
                                            reachId, StringDecoder.decode(""), ad, adSceneType, showInfo?.waitLoad == true, 0L,
                                            waitingDuration = elapsedSince(startTime),
                                            config_type = errCode,
                                            config_msg = errMsg,
                                            area_id = adSceneType
                                        )
                                    // Each call wraps the ad in a new IdleChopAd, so the caller
                                    // receives a new wrapper object for every event.
                                    safeCallBack.onAdShow(IdleChopAd(ad))
                                    }

                                    // The sixth argument of this event is the click time since
                                    // onAdShow, while waitingDuration is the time since the
                                    // request began.
                                    override fun onAdClick(ad: AdBase?) {
                                        Logger.log(LOG_TAG, StringBuilder()
                                            .append(StringDecoder.decode("")).append(ad?.source)
                                            .toString())
                                        // For example, with showStartTime at 20000 and a click at
                                        // 23500, wd is 3500.
                                        val wd = elapsedSince(showStartTime)
                                        EventReporter.sendEventWithDefaults(
                                            reachId, StringDecoder.decode(""), ad, adSceneType, showInfo?.waitLoad == true, wd,
                                            waitingDuration = elapsedSince(startTime),
                                            config_type = errCode,
                                            config_msg = errMsg,
                                            area_id = adSceneType
                                        )
                                    safeCallBack.onAdClick(IdleChopAd(ad))
                                    }

                                    // A show error is handled as an end of the show: ShowTracker
                                    // is marked closed before the error is logged and reported,
                                    // and the error goes to the caller last.
                                    override fun onAdError(ad: AdBase?, code: Int, message: String) {
                                        // Marking closed happens first so that ShowTracker is
                                        // updated even if a later step in this method throws.
                                        ShowTracker.markClosed()
                                        Logger.log(LOG_TAG, StringBuilder()
                                            .append(StringDecoder.decode("")).append(ad?.source)
                                            .append("").append(code)
                                            .append("").append(message)
                                            .toString())
                                        EventReporter.sendEventWithDefaults(
                                            reachId, StringDecoder.decode(""), ad, adSceneType, showInfo?.waitLoad == true, 0L,
                                            waitingDuration = elapsedSince(startTime),
                                            config_type = errCode,
                                            config_msg = errMsg,
                                            area_id = adSceneType
                                        )
                                        // The ad's own code and message are passed on unchanged,
                                        // without mapping to an AdErrorCode.
                                        safeCallBack.onShowError(code, message)
                                    }

                                    // The paid step is only logged and reported; safeCallBack gets
                                    // no call for it.
                                    override fun onAdPaid(ad: AdBase?) {
                                        Logger.log(LOG_TAG, StringBuilder()
                                            .append(StringDecoder.decode("")).append(ad?.source)
                                            .toString())
                                        val wd = elapsedSince(showStartTime)
                                        EventReporter.sendEventWithDefaults(
                                            reachId, StringDecoder.decode(""), ad, adSceneType, showInfo?.waitLoad == true, wd,
                                            waitingDuration = elapsedSince(startTime),
                                            config_type = errCode,
                                            config_msg = errMsg,
                                            area_id = adSceneType
                                        )
                                    }

                                    // Close clears ShowTracker, reports the time the ad stayed
                                    // open, and forwards the close to the caller.
                                    override fun onAdClose(ad: AdBase?) {
                                        // Both onAdError and onAdClose call markClosed, so an ad
                                        // that errors and then closes marks ShowTracker closed
                                        // twice.
                                        ShowTracker.markClosed()
                                        Logger.log(LOG_TAG, StringBuilder()
                                            .append(StringDecoder.decode("")).append(ad?.source)
                                            .toString())
                                        val wd = elapsedSince(showStartTime)
                                        EventReporter.sendEventWithDefaults(
                                            reachId, StringDecoder.decode(""), ad, adSceneType, showInfo?.waitLoad == true, wd,
                                            waitingDuration = elapsedSince(startTime),
                                            config_type = errCode,
                                            config_msg = errMsg,
                                            area_id = adSceneType
                                        )
                                       // The caller's close callback comes after the tracker
                                       // update and the event, so ShowTracker is already closed
                                       // when the caller handles the close.
                                       safeCallBack.onAdClose(IdleChopAd(ad))

                                    }

                                    // onShowStart only records the reach id and ad in ShowTracker;
                                    // it does not set showStartTime, which is set in onAdShow
                                    // instead.
                                    override fun onShowStart(ad: AdBase?) {
                                        ShowTracker.markShown(reachId, ad)
                                    }

                                    // End is reported with the time since onAdShow and then
                                    // forwarded to the caller.
                                    override fun onAdEnd(ad: AdBase?) {
                                        Logger.log(LOG_TAG, StringBuilder()
                                            .append(StringDecoder.decode("")).append(ad?.source)
                                            .toString())
                                        val wd = elapsedSince(showStartTime)
                                        EventReporter.sendEventWithDefaults(
                                            reachId, StringDecoder.decode(""), ad, adSceneType, showInfo?.waitLoad == true, wd,
                                            waitingDuration = elapsedSince(startTime),
                                            config_type = errCode,
                                            config_msg = errMsg,
                                            area_id = adSceneType
                                        )
                                        safeCallBack.onAdEnd(IdleChopAd(ad))
                                    }

                                    // Exists only on the reward listener; the interstitial path
                                    // below has no reward step. The reward event uses the same
                                    // duration measurement as the other post-show events.
                                    override fun onRewarded(ad: AdBase?) {
                                        Logger.log(LOG_TAG, StringBuilder()
                                            .append(StringDecoder.decode("")).append(ad?.source)
                                            .toString())
                                        val wd = elapsedSince(showStartTime)
                                        EventReporter.sendEventWithDefaults(
                                            reachId, StringDecoder.decode(""), ad, adSceneType, showInfo?.waitLoad == true, wd,
                                            waitingDuration = elapsedSince(startTime),
                                            config_type = errCode,
                                            config_msg = errMsg,
                                            area_id = adSceneType
                                        )
                                        safeCallBack.onRewarded(IdleChopAd(ad))
                                    }
                                })
                            } else if (ad is InterstitialAd2) {
                                // Interstitial path: the same sequence of log, event and caller
                                // forwarding as the reward listener, minus onRewarded. An ad of
                                // any other type matches neither branch and is not shown.
                                ad.show(activity, object : InterstitialAd2.InterstitialListener {
                                    // Each listener object keeps its own showStartTime, so the
                                    // reward and interstitial paths never share timing state.
                                    private var showStartTime: Long = 0L
                                    // Sets the interstitial's show time that the later click,
                                    // paid, close and end events measure from.
                                    override fun onAdShow(ad: AdBase?) {
                                        Logger.log(LOG_TAG, StringBuilder()
                                            .append(StringDecoder.decode("")).append(ad?.source)
                                            .toString())
                                        showStartTime = SystemClock.elapsedRealtime()
                                        EventReporter.sendEventWithDefaults(
                                            reachId, StringDecoder.decode(""), ad, adSceneType, showInfo?.waitLoad == true, 0L,
                                            waitingDuration = elapsedSince(startTime),
                                            config_type = errCode,
                                            config_msg = errMsg,
                                            area_id = adSceneType
                                        )
                                        safeCallBack.onAdShow(IdleChopAd(ad))
                                    }

                                    override fun onAdClick(ad: AdBase?) {
                                        Logger.log(LOG_TAG, StringBuilder()
                                            .append(StringDecoder.decode("")).append(ad?.source)
                                            .toString())
                                        val wd = elapsedSince(showStartTime)
                                        EventReporter.sendEventWithDefaults(
                                            reachId, StringDecoder.decode(""), ad, adSceneType, showInfo?.waitLoad == true, wd,
                                            waitingDuration = elapsedSince(startTime),
                                            config_type = errCode,
                                            config_msg = errMsg,
                                            area_id = adSceneType
                                        )

                                        safeCallBack.onAdClick(IdleChopAd(ad))

                                    }

                                    // As on the reward path, ShowTracker is marked closed before
                                    // the error is logged, reported and passed to the caller.
                                    override fun onAdError(
                                        ad: AdBase?,
                                        code: Int,
                                        message: String
                                    ) {
                                        ShowTracker.markClosed()
                                        Logger.log(LOG_TAG, StringBuilder()
                                            .append(StringDecoder.decode("")).append(ad?.source)
                                            .append("").append(code)
                                            .append("").append(message)
                                            .toString())
                                        EventReporter.sendEventWithDefaults(
                                            reachId, StringDecoder.decode(""), ad, adSceneType, showInfo?.waitLoad == true, 0L,
                                            waitingDuration = elapsedSince(startTime),
                                            config_type = errCode,
                                            config_msg = errMsg,
                                            area_id = adSceneType
                                        )
                                        safeCallBack.onShowError(code, message)
                                    }

                                    // The paid step is reported only; nothing is forwarded to
                                    // safeCallBack.
                                    override fun onAdPaid(ad: AdBase?) {
                                        Logger.log(LOG_TAG, StringBuilder()
                                            .append(StringDecoder.decode("")).append(ad?.source)
                                            .toString())
                                        val wd = elapsedSince(showStartTime)
                                        EventReporter.sendEventWithDefaults(
                                            reachId, StringDecoder.decode(""), ad, adSceneType, showInfo?.waitLoad == true, wd,
                                            waitingDuration = elapsedSince(startTime),
                                            config_type = errCode,
                                            config_msg = errMsg,
                                            area_id = adSceneType
                                        )
                                    }

                                    // ShowTracker is cleared before the close is reported and
                                    // forwarded.
                                    override fun onAdClose(ad: AdBase?) {
                                        ShowTracker.markClosed()
                                        Logger.log(LOG_TAG, StringBuilder()
                                            .append(StringDecoder.decode("")).append(ad?.source)
                                            .toString())

                                        val wd = elapsedSince(showStartTime)
                                        EventReporter.sendEventWithDefaults(
                                            reachId, StringDecoder.decode(""), ad, adSceneType, showInfo?.waitLoad == true, wd,
                                            waitingDuration = elapsedSince(startTime),
                                            config_type = errCode,
                                            config_msg = errMsg,
                                            area_id = adSceneType
                                        )
                                    safeCallBack.onAdClose(IdleChopAd(ad))
                                    }

                                    // Records the reach id and ad in ShowTracker; onAdClose and
                                    // onAdError later clear this state.
                                    override fun onShowStart(ad: AdBase?) {
                                        ShowTracker.markShown(reachId, ad)
                                    }

                                    // The interstitial's end step is reported with the time since
                                    // onAdShow and forwarded to the caller.
                                    override fun onAdEnd(ad: AdBase?) {
                                        Logger.log(LOG_TAG, StringBuilder()
                                            .append(StringDecoder.decode("")).append(ad?.source)
                                            .toString())
                                        val wd = elapsedSince(showStartTime)
                                        EventReporter.sendEventWithDefaults(
                                            reachId, StringDecoder.decode(""), ad, adSceneType, showInfo?.waitLoad == true, wd,
                                            waitingDuration = elapsedSince(startTime),
                                            config_type = errCode,
                                            config_msg = errMsg,
                                            area_id = adSceneType
                                        )
                                    safeCallBack.onAdEnd(IdleChopAd(ad))
                                    }
                                })
                            }
                        }
                    }, extras)
            }
        }
    }

    /**
     * 填充广告展示信息到 AdBase。
     */
    private fun applyShowInfo(
        ad: AdBase?,
        showInfo: IdleChopShowAdInfo?,
        gameInfo: GameInfo?
    ) {
        // With no show info nothing is copied, and that includes the game level, even when
        // gameInfo is not null.
        if (showInfo == null) return
        // The safe calls allow a null ad; at the only call site the ad has already been checked
        // for null.
        ad?.placementName = showInfo.placementName
        ad?.ext = showInfo.ext
        // The level is assigned even when gameInfo is null, in which case curLevel on the ad is
        // set to null.
        ad?.curLevel = gameInfo?.curLevel
    }



    /** 计算从 [startElapsedMs] 到现在经过的毫秒数（elapsedRealtime 口径），为 0 时返回 0 */
    private fun elapsedSince(startElapsedMs: Long): Long {
        // A start of 0 means no start time was recorded, so 0 is returned. Any other value gives
        // uptime minus start; for example, a start at 10000 read at 12500 gives 2500.
        return if (startElapsedMs != 0L) SystemClock.elapsedRealtime() - startElapsedMs else 0L
    }
}
