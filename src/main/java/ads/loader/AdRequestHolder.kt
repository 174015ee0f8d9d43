/*
 * Runs one ad request for a placement. load checks the format, the request and its unit id, then
 * picks an adapter for the request's platform. It then arms a timeout and hands the adapter a
 * RequestCallback. That callback writes back into this holder's loaded flag and reads startTime,
 * logTag, instanceId and extras. Failures found here, and those the adapter reports, go through
 * reportError, which tracks an error event and calls onAdFailed.
 */
package ads.loader

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import app.admob.wrap.SdkListener
import app.analytics.EventReporter
import app.sdk.TextJoiner
import com.norrivex.chopsdk.bean.config.AdPlaceData
import com.norrivex.chopsdk.bean.config.AdRequest
import strings.StringDecoder
import ad.callback.TextAppender
import errors.AdErrorCode
import loader.AdLoader as AdAdapter
import threading.ThreadHelper
import logging.Logger

open class AdRequestHolder(adRequest: AdRequest?, adLoadListener: AdLoader.AdLoadListener?,adPlaceData: AdPlaceData,sdkListener: SdkListener?) : AdLoader(adLoadListener,adPlaceData,sdkListener) {
    @JvmField
    var extras: Bundle? = null
    @JvmField
    var adRequest: AdRequest? = null
    @JvmField
    var adapter: AdAdapter? = null
    @JvmField
    var instanceId: String? = null
    @JvmField
    var startTime: Long = 0
    @JvmField
    var logTag: String = StringDecoder.decode("")
    /**
     * Reset by load and set true by RequestCallback.onLoadStart; reportError sends it as
     * requestStarted, separating failures before and after the adapter began.
     */
    @JvmField
    var loaded = false

    /**
     * Gives an empty string rather than null when there is no request.
     */
    open val platform: String?
        get() = if (adRequest != null) adRequest!!.platform else ""

    init {
        this.adRequest = adRequest
        this.adPlaceData = adPlaceData
        logTag = "$logTag${StringDecoder.decode("")}${adPlaceData.id}${StringDecoder.decode("")}${adPlaceData.format}${StringDecoder.decode("")}${adRequest?.platform}"
    }

    override fun load(context: Context?, instanceId: String?, extras: Bundle?, interval: Long) {
        this.extras = extras
        this.instanceId = instanceId
        loaded = false
        // Checks stop at the first failure; these exits post no timeout and leave startTime alone,
        // so on a fresh holder their error events report duration 0.
        if (TextUtils.isEmpty(adPlaceData.format)) {
            reportError(context, 1, "")
            return
        }
        if (adRequest == null) {
            val error = AdErrorCode.ADREQUEST_ERROR
            reportError(context, error.code, error.message)
            return
        }
        if (TextUtils.isEmpty(adRequest!!.unitid)) {
            val error = AdErrorCode.UNITID_ERROR
            reportError(context, error.code, error.message)
            return
        }
        val listener = sdkListener
        val adPlatform = adRequest!!.platform
        val adFormat = adPlaceData.format
        // 优先使用自定义适配器，其次使用默认适配器
        this.adapter = if (listener.customAdapters.size > 0 && listener.customAdapters[adPlatform] != null) {
            listener.customAdapters[adPlatform]!!.createAdapter(adFormat)
        } else if (listener.adapters.size > 0 && listener.adapters[adPlatform] != null) {
            listener.adapters[adPlatform]!!.createAdapter(adFormat)
        } else {
            null
        }
        if (adapter == null) {
            val error = AdErrorCode.ADAPTER_NULL
            reportError(context, error.code, error.message)
            return
        }
        Logger.log(logTag, StringDecoder.decode("") + adRequest!!.unitid)
        // The task runs after 60000 ms (60 s) unless RequestCallback cancels it on load or
        // failure.
        val runnable = LoadTimeoutTask(this, context)
        ThreadHelper.postOnIdleDelayed(runnable, 60000)
        // Read before any keys are added; setShow is false when extras is null or lacks the key.
        val requestId = this.extras?.getString(StringDecoder.decode(""))
        val setShow = this.extras?.getBoolean(StringDecoder.decode("")) ?: false
        val requestCallback: RequestCallback = RequestCallback(this, runnable, context,requestId,setShow)
        startTime = System.currentTimeMillis()
        // A Bundle passed in by the caller is written to directly, so it gains the placement id
        // and the request's ext string.
        if (this.extras == null) this.extras = Bundle()
        this.extras!!.putString(StringDecoder.decode(""), adPlaceData!!.id)
        this.extras!!.putString(StringDecoder.decode(""), adRequest!!.getExt())
        Logger.log(logTag, StringDecoder.decode(""), this.extras!!.getString(StringDecoder.decode("")), this, this.extras)

        EventReporter.track(EventReporter.CODE_PULL, EventReporter.TYPE_REQUEST, adPlaceData.getId(),
                adRequest!!.getPlatform(), adPlaceData.format, adRequest!!.getAdUnitId(), this.instanceId,
                setShow = setShow, requestId = requestId, requestStarted = false)

        adapter!!.load(context, adRequest!!.unitid, this.instanceId, adPlaceData!!.id, requestCallback, this.extras)

    }

    /**
     * Shared failure path: tracks an error event with duration since startTime (0 if load never
     * reached the adapter) and the current loaded flag, then calls onAdFailed.
     */
    open fun reportError(context: Context?, code: Int, message: String?) {
        Logger.log(logTag, TextJoiner.buildString("", TextAppender.append("", StringBuilder(), code), message))
        var requestId: String? = ""
        var setShow: Boolean? =false
        if (extras != null){
            requestId = extras!!.getString(StringDecoder.decode(""))
            setShow = extras!!.getBoolean(StringDecoder.decode(""))
        }
        EventReporter.track(EventReporter.CODE_PULL, EventReporter.TYPE_ERROR, adPlaceData.getId(),
                adRequest?.getPlatform(), adPlaceData.format, adRequest?.getAdUnitId(), instanceId,
                setShow = setShow, errorCode = code.toString(), errorMessage = message,
                duration = if (startTime > 0) System.currentTimeMillis() - startTime else 0L, requestId = requestId, requestStarted = loaded)
        callback.onAdFailed(context, this, code, message)
    }



}
