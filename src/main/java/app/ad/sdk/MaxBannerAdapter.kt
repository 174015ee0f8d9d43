/*
 * Adapts an AppLovin MAX banner view to the app's BannerAd and AdLoader contracts. load records
 * the request fields, then runs loadAdView at once when the dispatcher reports ready, or hands
 * both the load and a not-ready failure report to the dispatcher. loadAdView picks a banner size
 * from a JSON string in the config bundle, builds a MaxAdView with auto refresh stopped, registers
 * a listener and starts the request; on success the listener stores the ad, the view and the
 * pricing fields and notifies the load callback. show then keeps the display listener that later
 * gets error, close and click events, and attaches the stored view to the given container using
 * layout params built from the chosen size.
 */
package app.ad.sdk

import errors.AdErrorCode
import loader.AdLoadCallback
import loader.AdLoader
import app.ad.BannerAd
import app.ad.BannerSize
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import config.BuildConfig
import app.sdk.TextBuilderJoiner
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxAdView
import com.applovin.sdk.AppLovinSdk
import app.applovin.TaskDispatcher
import tags.LogTags
import logging.Logger
import org.json.JSONObject
import ad.callback.TextAppender
import strings.StringDecoder.deps
import format.LogPrefix

class MaxBannerAdapter(val dispatcher: TaskDispatcher) :
    BannerAd(deps(""), "", "", deps("")), AdLoader {
    /**
     * Set only in onAdLoaded, so a non-null value means a load succeeded; show checks it before
     * attaching.
     */
    var adView: MaxAdView? = null
    val logTag: String = deps("")
    /**
     * Chosen in loadAdView before the view is built; while it is null, attachAdView adds nothing.
     */
    var adSize: BannerSize? = null
    var maxAd: MaxAd? = null
    /**
     * Assigned by show; display-failure, hidden and click events from the MAX listener are dropped
     * while it is null.
     */
    var adListener: BannerAd.BannerListener? = null

    override fun load(
        context: Context?,
        adType: String,
        placement: String,
        bidId: String,
        callback: AdLoadCallback?,
        config: Bundle
    ) {
        // Falls back to the application context when no context is passed in
        val loadContext = context ?: BuildConfig.sApplicationContext
        this.adType = adType
        this.placement = placement
        this.bidId = bidId
        bundle = config
        Logger.log(logTag, deps("") + config.getString(deps("")))
        // Wrapped in a Runnable so the same load can run now or be handed to the dispatcher for
        // later.
        val loader = Runnable {
            loadAdView(adType, placement, bidId, config, loadContext, callback)
        }
        // When ready, the load runs on the calling thread; otherwise runOrQueue gets both the load
        // and the not-ready report and decides which runs.
        if (dispatcher.isReady()) {
            loader.run()
        } else {
            Logger.log(logTag, deps(""))
            dispatcher.runOrQueue(
                loader,
                Runnable { reportSdkNotReady(callback, loadContext) })
        }
    }

    private fun loadAdView(
        adType: String,
        placement: String,
        bidId: String,
        config: Bundle,
        loadContext: Context?,
        callback: AdLoadCallback?
    ) {
        Logger.log(
            logTag,
            deps(""),
            adType,
            placement,
            bidId
        )
        val adSizeJson = config.getString(deps(""))
        // Small is the default: if parsing throws, the catch logs it and keeps this value, and a
        // width matching none of the four case-insensitive comparisons also leaves it.
        var bannerSize = BannerSize.SIZE_SMALL
        try {
            val adWidthStr = JSONObject(adSizeJson).optString(deps(""))
            when {
                adWidthStr.equals(
                    deps(""),
                    true
                ) -> bannerSize = BannerSize.SIZE_MREC

                adWidthStr.equals(
                    deps(""),
                    true
                ) -> bannerSize = BannerSize.SIZE_MEDIUM

                adWidthStr.equals(
                    deps(""),
                    true
                ) -> bannerSize = BannerSize.SIZE_SMALL

                adWidthStr.equals(
                    deps(""),
                    true
                ) -> bannerSize = BannerSize.SIZE_AUTO
            }
        } catch (e: Exception) {
            Logger.log(
                deps(""),
                deps(""),
                e.localizedMessage
            )
        }
        adSize = bannerSize
        // Only the MREC size maps to the MREC format; every other size, auto included, loads as a
        // standard banner.
        val format = when (adSize) {
            BannerSize.SIZE_MREC -> MaxAdFormat.MREC
            else -> MaxAdFormat.BANNER
        }
        val maxAdView = MaxAdView(adType, format, loadContext)
        maxAdView.setExtraParameter(deps(""), deps(""))
        // Stops the view from reloading on its own after the request made here.
        maxAdView.stopAutoRefresh()
        // The view is already built here, but with a null context the caller gets CONTEXT_NULL, no
        // listener is set and no request starts.
        if (loadContext == null) {
            callback?.onLoadFailed(
                null,
                AdErrorCode.CONTEXT_NULL.code,
                AdErrorCode.CONTEXT_NULL.message
            )
            return
        }
        maxAdView.setListener(object : MaxAdViewAdListener {
            override fun onAdLoaded(p0: MaxAd) {
                Logger.log(logTag, deps("") + p0)
                maxAd = p0
                adView = maxAdView
                // Going through BigDecimal keeps exponent notation out of the price, e.g. revenue
                // 1.5E-4 becomes "0.00015".
                price = p0.revenue.toBigDecimal().toPlainString()
                revenuePrecision = p0.revenuePrecision
                networkPlacement = p0.networkPlacement
                countryCode = AppLovinSdk.getInstance(loadContext).configuration.countryCode
                network = p0.placement
                // loaded takes the dispatcher's isSdkAvailable result at callback time, so a
                // successful load can still leave it false.
                loaded = dispatcher.isSdkAvailable()
                callback?.onLoaded(this@MaxBannerAdapter)
            }

            override fun onAdLoadFailed(p0: String, p1: MaxError) {
                Logger.log(logTag, TextBuilderJoiner.appendToBuilder("", StringBuilder(), p0).append(deps("")).append(p1.code).append(deps("")).append(p1.message).toString())
                // Load failures go to the load callback, while display failures below go to the
                // listener given to show.
                callback?.onLoadFailed(loadContext, p1.code, p1.message)
            }

            override fun onAdDisplayed(p0: MaxAd) {
                Logger.log(logTag, deps("") + p0)
            }

            override fun onAdDisplayFailed(p0: MaxAd, p1: MaxError) {
                Logger.log(logTag, deps("") + p0 + deps("") + p1.code + deps("") + p1.message)
                adListener?.onAdError(this@MaxBannerAdapter, p1.code, p1.message)
            }

            override fun onAdHidden(p0: MaxAd) {
                Logger.log(logTag, deps("") + p0)
                adListener?.onAdClose(this@MaxBannerAdapter)
            }

            override fun onAdClicked(p0: MaxAd) {
                Logger.log(logTag, deps("") + p0)
                adListener?.onAdClick(this@MaxBannerAdapter)
            }

            override fun onAdExpanded(p0: MaxAd) {
                Logger.log(logTag, deps("") + p0)
            }

            override fun onAdCollapsed(p0: MaxAd) {
                Logger.log(logTag, deps("") + p0)
            }
        })
        // onLoadStart fires only after the listener is registered, just before the request starts.
        if (callback != null) {
            callback.onLoadStart()
        }
        maxAdView.loadAd()
    }

    /**
     * Returns false after reporting SHOW_AD_NOT_OK when nothing has loaded, true once attaching
     * completes, and false if attaching throws.
     */
    override fun show(viewGroup: ViewGroup?, listener: BannerAd.BannerListener): Boolean {
        var attached: Boolean
        adListener = listener
        if (adView == null) {
            adListener?.onAdError(
                this,
                AdErrorCode.SHOW_AD_NOT_OK.code,
                AdErrorCode.SHOW_AD_NOT_OK.message
            )
            Logger.log(
                logTag,
                deps("")
            )
            return false
        }
        try {
            Logger.log(logTag, deps(""))
            // A null viewGroup still counts as attached, since attachAdView then adds nothing and
            // throws nothing.
            adView?.let {
                attachAdView(it, viewGroup)
            }
            Logger.log(logTag, deps(""))
            attached = true
        } catch (e: Throwable) {
            e.printStackTrace()
            Logger.log(LogTags.TAG, e.message)
            Logger.log(
                logTag,
                LogPrefix.build("", TextBuilderJoiner.appendToBuilder("", TextAppender.append("", StringBuilder(), -1), e.message))
            )
            attached = false
        }
        return attached
    }

    private fun reportSdkNotReady(
        callback: AdLoadCallback?,
        loadContext: Context?
    ) {
        Logger.warn(logTag, deps(""))
        // Reports through the same onLoadFailed path that MAX load errors use.
        callback?.onLoadFailed(loadContext, 100, deps(""))
    }

    override fun getNetworkName(): String {
        // Empty until an ad has loaded.
        return maxAd?.networkName ?: ""
    }

    fun attachAdView(
        maxAdView: MaxAdView,
        viewGroup: ViewGroup?
    ) {
        // Empties the target container, then clears whatever parent the view already has, because
        // Android rejects adding a view that still has a parent.
        viewGroup?.removeAllViews()
        // Detach from any previous container before re-adding
        (maxAdView.parent as? ViewGroup)?.removeAllViews()
        adSize?.let {
            viewGroup?.addView(
                maxAdView,
                createLayoutParams(it.width, it.height)
            )
            // Visibility is set only when a size exists, alongside the addView call.
            maxAdView.visibility = View.VISIBLE
        }
    }

    /**
     * Negative width or height gives full parent width with wrapped height; zero stays zero, which
     * ConstraintLayout treats as match-constraint; other values are dp passed through dpToPx, so
     * 320 by 50 becomes dpToPx(320) by dpToPx(50).
     */
    fun createLayoutParams(w: Int, h: Int): ConstraintLayout.LayoutParams {
        val layoutParams: ConstraintLayout.LayoutParams = if (w < 0 || h < 0) {
            ConstraintLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        } else {
            ConstraintLayout.LayoutParams(
                if (w == 0) 0 else LogTags.dpToPx(w),
                if (h == 0) 0 else LogTags.dpToPx(h)
            )
        }
        // Pinning all four sides to the parent centers a fixed-size view and lets a zero-sized
        // side stretch between those edges.
        layoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
        layoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
        layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
        layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
        return layoutParams
    }
}
