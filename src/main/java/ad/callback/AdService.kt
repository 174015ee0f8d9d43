package ad.callback

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import app.ad.AdBase
import app.ad.InterstitialAd2
import app.ad.RewardAd
import app.analytics.EventReporter
import app.banner.BannerShower
import app.consent.Quadruple
import app.platform.PlatformBridge
import app.service.ServiceProvider
import ads.ShowTracker
import clientinfo.ClientInfoService
import app.event.AdEventListener
import logging.Logger
import strings.StringDecoder
import errors.AdErrorCode
import com.norrivex.chopsdk.base.ad.IAdShowBannerCallback
import com.norrivex.chopsdk.base.ad.IdleChopShowAdInfo
import com.norrivex.chopsdk.bean.game.GameInfo
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * 广告业务服务（按广告类型分流）：
 * - loadAd(format, adSceneType, gearLoadAdInfo, gameInfo) : 拉取广告并展示
 * - showAdAsync(...) : 展示广告
 */
class AdService : BaseService() {
  private val adCache: PlatformBridge by lazy { ServiceProvider.getService(PlatformBridge::class.java) }
  private val clientInfoService: ClientInfoService by lazy { ServiceProvider.getService(ClientInfoService::class.java) }
  private val scopeProvider: CoroutineScope by lazy { MainScope() }
  private val newLock1 by lazy { Mutex() }
  private val newLock2 by lazy { Mutex() }

  /**
   * 加载广告，加载完毕后展示
   * 返回 quadruple: first=是否成功, second=错误码, third=错误信息, fourth=广告对象
   */
  suspend fun loadAd(
    format: String,
    adSceneType: String,
    gearLoadAdInfo: IdleChopLoadAdInfo,
    gameInfo: GameInfo?,
  ): Quadruple<Boolean, Int?, String?, AdBase?> {

    if (format !in arrayOf(
        AdConstant.FORMAT_INTER, AdConstant.FORMAT_REWARD, AdConstant.FORMAT_TIMER_INTER
      )
    ) {
      return Quadruple(false, AdErrorCode.LOAD_PARAM_ERROR.code, AdErrorCode.LOAD_PARAM_ERROR.msg, null)
    }

    val reachId = SdkManager.getConfigFirst().AdMappingDataId ?: ""
    val startTime = System.currentTimeMillis()

    val result = CompletableDeferred<Quadruple<Boolean, Int?, String?, AdBase?>>()

    val loadCount = gearLoadAdInfo.gameLoadInfo?.loadCount ?: 1

    var failCount = 0

    val service = adCache
    // 获取广告展示数据包装类
    val showInfo: IdleChopShowAdInfo = gearLoadAdInfo.ad
    val activity = gearLoadAdInfo.activity
    val bundle = Bundle()
    bundle.putString(AdConstant.KEY_AD_SCENE, adSceneType)

    val safeCallBack = AdCallBackUtil.createSafeCallBack(gearLoadAdInfo.loadAdCallBack)
    val listener = object : AdEventListener {
      private fun finishWithError(errorCode: Int, errorMsg: String) {
        if (!result.isCompleted) {
          Logger.log(tag, StringDecoder.decode(""))
          result.complete(Quadruple(false, errorCode, errorMsg, null))
        }
      }

      override fun onLoadFailed(errorCode: Int, errorMsg: String) {
        if (result.isCompleted) {
          Logger.log(tag, StringDecoder.decode("") + Thread.currentThread().name)
          return
        }
        failCount++
        Logger.log(
          tag,
          StringDecoder.decode("") + failCount + StringDecoder.decode("") + Thread.currentThread().name +
            StringDecoder.decode("") + loadCount + StringDecoder.decode("") + format
        )
        if (loadCount == failCount) {
          finishWithError(errorCode, errorMsg)
        }
      }

      override fun onShowFailed(errorCode: Int, errorMsg: String) {
        finishWithError(errorCode, errorMsg)
      }

      override fun onAdLoaded() {
        if (result.isCompleted) {
          Logger.log(tag, StringDecoder.decode("") + Thread.currentThread().name)
          return
        }
        if (ShowTracker.markShown(
            format, reachId, startTime, gameInfo?.curLevel ?: StringDecoder.decode("")
          )
        ) {
          result.complete(
            Quadruple(
              false, AdErrorCode.SHOW_ERROR_ONE_AD_IS_SHOWING.code, AdErrorCode.SHOW_ERROR_ONE_AD_IS_SHOWING.msg, null
            )
          )
          return
        }
        Logger.log(tag, StringDecoder.decode("") + Thread.currentThread().name)
        // 广告加载完毕，取出缓存后展示
        val showAd = service.load(format)
        if (showAd != null) {
          scopeProvider.launch {
            // 应用入参数据到广告对象
            applyShowInfoToAd(showAd, showInfo, gameInfo)

            val opResult = showAdAsync(
              showAd,
              activity,
              format,
              true,
              reachId,
              showInfo,
              safeCallBack,
              startTime,
              bundle,
              adSceneType,
              gameInfo
            )
            if (opResult.first && !result.isCompleted) {
              result.complete(Quadruple(true, -1, "", showAd))
              Logger.log(tag, StringDecoder.decode(""))
            } else if (!opResult.first && !result.isCompleted) {
              result.complete(Quadruple(false, opResult.second?.code, opResult.second?.msg, showAd))
              Logger.log(tag, StringDecoder.decode(""))
            }
          }
        }
      }

    }
    Logger.log(tag, "创建广告：格式=$format, 场景=$adSceneType")

    val showOk = adCache.create(gearLoadAdInfo, format, 0, listener)
    if (!showOk.first) {
      listener.onLoadFailed(showOk.second.code, showOk.second.msg)
    }

    // 等待加载+展示启动完成后再继续
    return result.await()
  }

  /**
   * 将展示数据应用到广告对象
   */
  private fun applyShowInfoToAd(ad: AdBase, showInfo: IdleChopShowAdInfo, gameInfo: GameInfo?) {
    AdHelper.applyShowInfoToAd(ad, showInfo, gameInfo)
  }

  /**
   * 距 startTime 经过的毫秒数
   */
  private fun elapsedSince(startTime: Long): Long {
    return System.currentTimeMillis() - startTime
  }


  /**
   * 展示完成回调接口：在广告展示开始或结束时回调
   */
  interface RewardAdListener {
    fun onAdShow(ad: AdBase)
    fun onAdClick(ad: AdBase)
    fun onAdError(ad: AdBase, errorCode: Int, errorMsg: String)
    fun onAdLoaded(ad: AdBase)
    fun onAdClose(ad: AdBase)
    fun onAdSkip(ad: AdBase)
    fun onAdReward(ad: AdBase)
    //记录开始展示时间
    var showStartTime: Long
  }

  /**
   * 展示广告，在主线程执行
   * 发送尝试展示上报，检查后按广告类型展示
   * @param showAd 展示广告
   * @param activity 当前界面
   * @param format 广告类型格式
   * @param isWait 是否等待加载后展示
   * @param reachId 场景 id
   * @param callback 展示回调
   * @param startTime 开始时间
   * @param gearShowAdInfo 广告展示数据包装类
   * @param bundle 附加信息
   * @param adSceneType 广告场景
   * @param gameInfo 游戏信息
   */
  suspend fun showAdInner(
    showAd: AdBase,
    activity: Activity,
    format: String,
    isWait: Boolean,
    reachId: String,
    callback: AdCallback,
    startTime: Long,
    gearShowAdInfo: IdleChopShowAdInfo,
    bundle: Bundle?,
    adSceneType: String,
    gameInfo: GameInfo?
  ): Pair<Boolean, AdErrorCode?> = callInMain {
    // 发送广告尝试展示上报事件
    EventReporter.sendEventWithDefaults(
      reachId = reachId,
      eventType = StringDecoder.decode(""),
      showAd = showAd,
      adFormatType = format,
      isPreload = isWait,
      timeStart = elapsedSince(startTime),
      adScene = adSceneType,
      curLevel = gameInfo?.curLevel,
    )

    // 展示前检查
    if (!callback.canShowNow()) {
      val err = AdErrorCode.SHOW_APP_NO_NEED_SHOW
      callback.onShowError(err.code, err.msg)
      Pair(false, err)
    } else {
      Logger.log(tag, StringDecoder.decode(""), format, showAd, reachId)
      when (showAd) {
        is InterstitialAd2 -> {
          peekShowWithController(
            showAd,
            activity,
            format,
            isWait,
            reachId,
            callback,
            startTime,
            gearShowAdInfo,
            bundle,
            adSceneType,
            gameInfo,
          )
        }

        is RewardAd -> {
          peekShowWithDelegate(
            showAd,
            activity,
            format,
            isWait,
            reachId,
            callback,
            startTime,
            gearShowAdInfo,
            bundle,
            adSceneType,
            gameInfo
          )
        }
        else -> Pair(false, AdErrorCode.AD_OBJECT_ERROR)
      }
    }
  }

  /**
   * 展示广告：直接返回失败
   */
  fun showAd(
    ad: AdBase?,
    context: Context,
    reachId: String,
    adFormatType: String,
    shouldCache: Boolean,
    externalStartTimeMs: Long,
    addInfo: Bundle?,
    addSceneType: String,
    onResult: AdCallback?
  ): Pair<Boolean, AdErrorCode?> {
    return Pair(false, AdErrorCode.UNKNOWN)
  }


  /**
   * 协程适配的展示广告方法，返回 <是否成功, 错误码(失败时)>
   */
  suspend fun showAdAsync(
    ad: AdBase,
    context: Activity,
    adFormatType: String,
    shouldCache: Boolean,
    reachId: String,
    gearShowAdInfo: IdleChopShowAdInfo,
    onResult: AdCallback,
    externalStartTimeMs: Long,
    addInfo: Bundle?,
    addSceneType: String,
    gameInfo: GameInfo?
  ): Pair<Boolean, AdErrorCode?> {
    return newLock1.withLock {
      return@withLock showAdInner(
        ad,
        context,
        adFormatType,
        shouldCache,
        reachId,
        onResult,
        externalStartTimeMs,
        gearShowAdInfo,
        addInfo,
        addSceneType,
        gameInfo,
      )
    }

  }

  /**
   * 通过状态控制 展示插屏广告
   */
  private fun peekShowWithController(
    showAd: InterstitialAd2,
    context: Context,
    adFormat: String,
    shouldCache: Boolean,
    reachId: String,
    callBack: AdCallback,
    startTime: Long,
    gearShowAdInfo: IdleChopShowAdInfo,
    addInfo: Bundle?,
    adSceneType: String,
    gameInfo: GameInfo?
  ): Pair<Boolean, AdErrorCode?> {

    callBack.showStartTime = startTime
    val peekResult = showAd.peekShow()
    return if (peekResult.first) {
      showAd.show(context, callBack, reachId, shouldCache, adFormat, addInfo)
      Pair(true, null)
    } else {
      val err = peekResult.second
      EventReporter.reportShowFail(
        context = context,
        conf = showAd.config,
        adFormat = adFormat,
        showFailEnum = err,
        reachId = reachId,
        needCache = shouldCache && AdConstant.cacheLoadOnShowFail,
        externalStartTimeMs = startTime,
        adScene = adSceneType,
        gameInfo = gameInfo
      )
      if (shouldCache && AdConstant.cacheLoadOnShowFail) {
        adCache.tryLoadFutureShowAuto(
          needCache = true,
          error = err,
          showAd = showAd
        )
      }
      callBack.onShowError(err.code, err.msg)
      Pair(false, err)
    }
  }

  /**
   * 展示激励广告
   */
  private fun peekShowWithDelegate(
    showAd: RewardAd,
    context: Context,
    adFormat: String,
    shouldCache: Boolean,
    reachId: String,
    callBack: AdCallback,
    startTime: Long,
    gearShowAdInfo: IdleChopShowAdInfo,
    addInfo: Bundle?,
    adSceneType: String,
    gameInfo: GameInfo?
  ): Pair<Boolean, AdErrorCode?> {
    return if (showAd.canShow()) {
      callBack.showStartTime = startTime
      showAd.show(
        context, callBack, reachId, shouldCache, adFormat, addInfo
      )
      Pair(true, null)
    } else {
      val err =
        if (showAd.isLoading()) AdErrorCode.SHOW_LOADING else AdErrorCode.SHOW_LOADED_FALSE
      EventReporter.reportShowFail(
        context = context,
        conf = showAd.config,
        adFormat = adFormat,
        showFailEnum = err,
        reachId = reachId,
        needCache = shouldCache && AdConstant.cacheLoadOnShowFail,
        externalStartTimeMs = startTime,
        adScene = adSceneType,
        gameInfo = gameInfo
      )
      if (shouldCache && AdConstant.cacheLoadOnShowFail) {
        adCache.tryLoadFutureShowAuto(
          needCache = true,
          error = err,
          showAd = showAd
        )
      }
      callBack.onShowError(err.code, err.msg)
      Pair(false, err)
    }
  }

  /**
   * 在主线程展示Banner广告
   */
  private suspend fun peekShowBanner(
    container: ViewGroup, adFormat: String, reachId: String, onResult: IAdShowBannerCallback?, startTime: Long, ad: AdBase?
  ) {
    callInMain {
      BannerShower().show(container, onResult, adFormat, ad, reachId, startTime)
    }
  }

  companion object {
    lateinit var getInstance: AdService
    fun init() {
      getInstance = AdService()
    }
  }

}
