/*
 * Carries an adapter's results back to its AdRequestHolder. onLoadStart marks the holder loaded
 * and tracks a start event. onLoadFailed cancels the timeout task and hands off to reportError.
 * onLoaded cancels the timeout, tags the ad and passes it on in a list. The holder, timeout task,
 * context, requestId and setShow are fixed when AdRequestHolder.load creates it.
 */
package ads.loader

import android.content.Context
import app.ad.AdBase
import app.analytics.EventReporter
import strings.StringDecoder
import java.util.ArrayList
import java.util.UUID
import errors.AdErrorCode
import loader.AdLoadCallback
import threading.ThreadHelper
import logging.Logger

/**
 * 广告加载请求回调
 */
open class RequestCallback : AdLoadCallback {
    @JvmField
    val timeoutTask: Runnable?
    @JvmField
    val context: Context?
    @JvmField
    val requestId: String?
    @JvmField
    val setShow: Boolean?

    constructor(parent: AdRequestHolder?, timeoutTask: Runnable?, context: Context?, requestId: String?, setShow: Boolean?) {
        this.parent = parent
        this.timeoutTask = timeoutTask
        this.context = context
        this.requestId = requestId
        this.setShow = setShow

    }

    @JvmField
    val parent: AdRequestHolder?


    override fun onLoadStart() {
        // Set first so a later reportError tracks requestStarted as true.
        parent!!.loaded = true

        Logger.log(parent!!.logTag, StringDecoder.decode(""))
        parent!!.callback.onAdStarted(context, parent!!)

        EventReporter.track(EventReporter.CODE_PULL, EventReporter.TYPE_REQUEST_START, parent!!.adPlaceData.getId(),
                parent!!.adRequest!!.getPlatform(), parent!!.adPlaceData.format, parent!!.adRequest!!.getAdUnitId(),
                parent!!.instanceId, setShow = setShow, requestId = requestId, requestStarted = true)

    }

    /**
     * 广告加载失败
     */
    override fun onLoadFailed(context: Context?, code: Int, message: String?) {
        ThreadHelper.cancel(timeoutTask)
        parent!!.reportError(context, code, message)
    }


    /**
     * 广告加载完成
     */
    override fun onLoaded(ad: AdBase?) {
        ThreadHelper.cancel(timeoutTask)
        // A null ad becomes an AD_INVALID failure through onLoadFailed, so the listener sees
        // onAdFailed instead of onAdLoaded.
        if (ad == null) {
            val error = AdErrorCode.AD_INVALID
            onLoadFailed(context, error.code, error.message)
            return
        }
        val list = ArrayList<AdBase?>()
        // Each loaded ad gets a fresh random UUID as userAgent and carries the request's requestId
        // and setShow as sceneId and shown.
        val userAgent = UUID.randomUUID().toString()
        ad.userAgent = userAgent
        ad.sceneId = requestId
        ad.shown = setShow
        list.add(ad)
        Logger.log(parent!!.logTag, StringDecoder.decode("") + list!!.size)
        val adBase = list[0]
        if (adBase != null) {
            val usedTime = adBase.loaded
            // Duration counts from the holder's startTime, e.g. started at 1000 ms and filled at
            // 3500 ms gives 2500; a null currencyCode falls back to a decoded default for posId.
            EventReporter.track(EventReporter.CODE_PULL, EventReporter.TYPE_FILL, parent!!.adPlaceData.getId(),
                    parent!!.adRequest!!.getPlatform(), parent!!.adPlaceData.format, parent!!.adRequest!!.getAdUnitId(),
                    parent!!.instanceId, setShow = adBase.shown, unitId = adBase.adType,
                    duration = (System.currentTimeMillis() - parent!!.startTime), price = adBase.price,
                    posId = adBase.currencyCode ?: StringDecoder.decode(""), networkName = adBase.networkName,
                    requestId = adBase.sceneId, requestStarted = parent!!.loaded, isLoaded = usedTime,
                    userAgent = adBase.userAgent)
        }
        // The listener receives a list holding just this one ad.
        parent!!.callback.onAdLoaded(context, parent!!, list)
    }

}
