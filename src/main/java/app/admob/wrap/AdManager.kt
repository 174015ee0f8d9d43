/*
 * Keeps, per placement key, a list of AdLoaderQueue entries built from mediation config, plus an
 * index of the same queue objects by place id. loadAd checks the block switch and the Activity,
 * waits for config if needed, then starts every entry of the placement through loadEntry.
 * getCachedAd and getReplaceCachedAd both go through pickBest, which prefers the highest-priced
 * bidding ad, then the first valid ad, then a low-priority one, and removes the ad it returns.
 * Entries are created lazily by getEntries; reloadConfig, installed by setConfigListener,
 * refreshes their place data and can add or prune entries through updateEntries. init creates
 * network adapters on the shared store and sorts them into ready or pending.
 */
package app.admob.wrap

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import ads.PerfTracer
import ads.loader.AdLoaderQueue
import ads.loader.SequentialAdLoader
import ad.config.MediationHolder
import app.ad.AdBase
import app.analytics.AnalyticsTracker
import config.BuildConfig
import errors.AdErrorCode
import app.event.AdEventListener
import app.event.AdQueueSource
import app.platform.PlatformBridge
import app.router.AdActionRouter
import app.router.AdConfigCallback
import app.router.PlacementGroup
import app.sampling.SamplingFlags
import app.settings.ConfigManager
import logging.Logger
import strings.StringDecoder
import com.norrivex.chopsdk.bean.config.AdPlaceData
import java.math.BigDecimal
import java.util.UUID

class AdManager : PlatformBridge {
    var tag: String = StringDecoder.decode("")
    /**
     * Shared SdkListener handed to every AdLoaderQueue created here and used by init to hold
     * adapters and load callbacks.
     */
    var store = SdkListener()
    /**
     * Placement key to entry list. getEntries stores a list only when it found a non-empty
     * placement group, so an unknown placement gets a new empty list on every call and nothing is
     * kept.
     */
    var entriesByPlace: HashMap<String?, ArrayList<AdLoaderQueue>> = HashMap()

    /**
     * Place id to queue, pointing at the same objects as the lists in entriesByPlace. addEntry and
     * updateEntries add to it, updateEntries prunes it, and reloadConfig walks it.
     */
    var entriesById: HashMap<String, AdLoaderQueue> = HashMap()
    /**
     * Config-change handler. It first swaps in fresh place data for every known entry. Then, when
     * a sampling state exists and updateLoadersByConfig is above zero, it regroups three formats
     * via updateEntries. For example, a value of 1 only adds new places, 2 also prunes places no
     * longer configured, and 0 skips regrouping.
     */
    private fun reloadConfig() {
        Logger.log(tag, StringDecoder.decode(""), entriesById)
        if (entriesById == null) return
        entriesById?.forEach { (k, v) ->
            applyConfig(k, v)
        }
        //如果在采样内则进行多数据源分组
        if (SamplingFlags.state != null) {
            val config = ConfigManager.getConfig()
            if (config.adConfig.updateLoadersByConfig > 0) {
                val isExperiment = ConfigManager.getConfig().adConfig.updateLoadersByConfig == 2
                Logger.log(tag, StringDecoder.decode(""))
                updateEntries(MediationHolder.getPlacementsByFormat(StringDecoder.decode("")), StringDecoder.decode(""), isExperiment)
                updateEntries(MediationHolder.getPlacementsByFormat(StringDecoder.decode("")), StringDecoder.decode(""), isExperiment)
                updateEntries(MediationHolder.getPlacementsByFormat(StringDecoder.decode("")), StringDecoder.decode(""), isExperiment)
                // Returning here skips the closing log, which therefore only runs when no
                // regrouping happened.
                return
            }
        }
        Logger.log(tag, StringDecoder.decode(""))

    }

    /**
     * Replaces the entry's place data with the cached record that has the same id, and keeps the
     * old data when that id is missing. The cache is rebuilt from MediationHolder.placements only
     * when it is empty. If it already holds records, they are used as they are.
     */
    private fun applyConfig(id: String, entry: AdLoaderQueue) {
        val configPlace = entry.adPlaceData
        if (configPlace is AdPlaceData) {
            val cache = if (MediationHolder.placementCache.isNotEmpty()) {
                MediationHolder.placementCache
            } else {
                //更新广告缓存
                MediationHolder.placements?.forEach { data ->
                    MediationHolder.placementCache[data.id] = data
                }
                MediationHolder.placementCache
            }
            val config = cache[configPlace.id]
            Logger.log(tag, StringDecoder.decode(""), config)
            Logger.log(entry.tag, StringDecoder.decode(""), entry.adPlaceData, config)
            if (config != null) {
                entry.adPlaceData = config
            }
        }
    }


    /**
     * A null place data adds nothing. For a repeated id, the id map keeps the last queue added,
     * while the list holds both.
     */
    private fun addEntry(entries: ArrayList<AdLoaderQueue>, placeData: AdPlaceData?) {
        placeData?.let {
            val loader = AdLoaderQueue(placeData, store)
            entries.add(loader)
            entriesById[placeData.id] = loader
        }

    }

    /**
     * Adds the entry to filterEntries only when its id is non-empty and appears in the caller's id
     * list.
     */
    private fun filterEntry(list: List<String>, filterEntries: ArrayList<AdLoaderQueue>, entry: AdLoaderQueue) {
        Logger.log(tag, StringDecoder.decode(""), entry, entry.getId())
        if (!TextUtils.isEmpty(entry.getId()) && list.contains(entry.getId())) {
            filterEntries.add(entry)
            Logger.log(tag, StringDecoder.decode(""), filterEntries, filterEntries.size, entry.getId())
        }
    }

    private fun log(s: String) {
        Logger.log(tag, StringDecoder.decode(""), s)
    }

    /**
     * Replaces any listener already set on MediationHolder. reloadConfig runs on config updates
     * only after this has been called.
     */
    fun setConfigListener() {
        MediationHolder.listener = MediationHolder.ConfigListener {
            reloadConfig()
        }
    }

    /**
     * Returns the chosen ad and, on failure, the reason. The checks run in a fixed order: block
     * switch, no entries, empty id list, no entry matching the list, then nothing picked. The
     * second value is an empty string on success. For example, entries A, B and C with the list
     * [B, X] leave only B for pickBest.
     */
    override fun getReplaceCachedAd(placement: String?, list: List<String>): Pair<AdBase?, String> {
        if (AdActionRouter.isBlocked()) {
            return Pair(null, AdErrorCode.AD_BLOCK_SWITCH.message)
        }
        val entries = getEntries(placement)
        Logger.log(tag, StringDecoder.decode(""), entries, entries.size, list)
        if (entries.isEmpty()) {
            return Pair(null, AdErrorCode.REPLACE_LOADERS_EMPTY.message)
        }
        if (list.isEmpty()) {
            return Pair(null, AdErrorCode.REPLACE_SUPPORT_CACHE_LIST_NULL.message)
        }
        list.forEach { s ->
            log(s)
        }
        val filterEntries = arrayListOf<AdLoaderQueue>()
        entries.forEach { entry ->
            filterEntry(list, filterEntries, entry)
        }
        if (filterEntries.isEmpty()) {
            return Pair(null, AdErrorCode.REPLACE_FILTER_LOADS_EMPTY.message)
        }

        //按优先级缓存展示
        val result = pickBest(filterEntries)
        return Pair(result, if (result != null) "" else AdErrorCode.REPLACE_CACHE_EMPTY.message)
    }

    /**
     * Same gating as getReplaceCachedAd, without filtering, and null on any failure. The ad
     * returned is removed from its queue, so each call consumes one cached ad.
     */
    override fun getCachedAd(placement: String?): AdBase? {
        if (AdActionRouter.isBlocked()) {
            return null
        }
        val entries = getEntries(placement)
        if (entries.isEmpty()) {
            return null
        }
        //按优先级缓存展示
        return pickBest(entries)
    }

    /**
     * Counts loader queues for the placement, not loaded ads, and ignores the block switch. It may
     * create and store the entries through getEntries.
     */
    override fun cacheStatus(placement: String?): Int {
        val entries = getEntries(placement)
        if (entries.isEmpty()) {
            return 0
        }

        return entries.size
    }

    /**
     * Only checks that some queue is non-empty, without validating or removing anything. pickBest
     * can still return null afterwards if those head ads fail validate.
     */
    override fun hasCache(placement: String?): Boolean {
        if (AdActionRouter.isBlocked()) {
            return false
        }
        val entries = getEntries(placement)
        if (entries.isEmpty()) {
            return false
        }

        for (i in entries.indices) {
            val entry = entries[i]
            if (entry.hasLoadedAd()) {
                //任何一个有就返回true
                return true
            }
        }
        return false
    }


    /**
     * Failures go both to the listener and to PerfTracer, each with its own error code. After the
     * checks pass, the same load work runs either at once or after config arrives.
     */
    override fun loadAd(
        context: Activity?,
        placement: String?,
        extras: Bundle?,
        listener: AdEventListener?
    ) {
        Logger.log(tag, StringDecoder.decode(""))
        // Used only for reporting. It falls back to an empty string when extras is null or the key
        // is absent.
        val formats = extras?.getString(StringDecoder.decode(""), "") ?: ""
        if (AdActionRouter.isBlocked()) {
            listener?.onAdFailed(AdErrorCode.AD_BLOCK_SWITCH.code, AdErrorCode.AD_BLOCK_SWITCH.message)
            PerfTracer.reportBundle(AdErrorCode.AD_BLOCK_SWITCH, formats, placement, extras)
            return
        }
        // Only the placement equal to this decoded key skips the Activity check, so it can proceed
        // with a null or closing Activity.
        if (StringDecoder.decode("") != placement && (context == null || context.isDestroyed || context.isFinishing)) {
            listener?.onAdFailed(-1, StringDecoder.decode(""))
            Logger.log(tag, StringDecoder.decode(""))
            // Null is tested first so the later branches can read isDestroyed and the class name
            // without a null check. The Activity class name is written into extras for the report.
            when {
                context == null -> {
                    PerfTracer.reportBundle(AdErrorCode.AD_CONTEXT_NULL, formats, placement, extras)
                }

                context.isDestroyed -> {
                    extras?.putString(StringDecoder.decode(""), context.javaClass.simpleName)
                    PerfTracer.reportBundle(AdErrorCode.AD_ACTIVITY_DESTROY, formats, placement, extras)
                }

                else -> {
                    extras?.putString(StringDecoder.decode(""), context.javaClass.simpleName)
                    PerfTracer.reportBundle(AdErrorCode.AD_ACTIVITY_FINISHING, formats, placement, extras)
                }
            }
            return
        }
        // Wrapping the work lets the identical load run either directly or from the config
        // callback.
        val loadEntry = Runnable {
            loadPlace(placement, context, extras, listener, formats)
        }
        Logger.log(tag, StringDecoder.decode("") + AdActionRouter.isConfigReady())
        if (AdActionRouter.isConfigReady()) {
            //如果有历史配置直接展示广告
            loadEntry.run()
        } else {
            //等待配置
            AdActionRouter.requestConfig(object : AdConfigCallback {
                override fun onSuccess() {
                    //如果配置获取成功后需要重新加载entry
                    loadEntry.run()
                }

                // The tracer receives AD_CONFIG_GET_ERROR, while the listener receives the code
                // and message of AD_CONFIG_VALID.
                override fun onFailed() {
                    PerfTracer.reportBundle(AdErrorCode.AD_CONFIG_GET_ERROR, formats, placement, extras)
                    listener?.onAdFailed(AdErrorCode.AD_CONFIG_VALID.code, AdErrorCode.AD_CONFIG_VALID.message)
                }

            })
        }
    }

    /**
     * Synchronized on this manager, as updateEntries is, so building and regrouping lists do not
     * interleave. It returns the stored list itself when present. Otherwise it builds one from the
     * placement's format list, where each of the three keys maps to one format, and stores it only
     * when that format has placements.
     */
    @Synchronized
    fun getEntries(placement: String?): ArrayList<AdLoaderQueue> {
        var out = entriesByPlace[placement]
        if (out == null) {
            out = arrayListOf()
            Logger.log(tag, StringDecoder.decode("") + MediationHolder)

            val group: PlacementGroup? = when (placement) {
                StringDecoder.decode("") -> {
                    val section = MediationHolder.getPlacementsByFormat(StringDecoder.decode(""))
                    if (section == null || section.isEmpty()){
                        null
                    }else {
                        PlacementGroup(section.size, placement, section)
                    }
                }

                StringDecoder.decode("") -> {
                    val section = MediationHolder.getPlacementsByFormat(StringDecoder.decode(""))
                    if (section == null || section.isEmpty()){
                        null
                    }else {
                        PlacementGroup(section.size, placement, section)
                    }
                }

                StringDecoder.decode("") -> {
                     val section = MediationHolder.getPlacementsByFormat(StringDecoder.decode(""))
                    if (section == null || section.isEmpty()){
                        null
                    }else {
                        PlacementGroup(section.size, placement, section)
                    }
                }

                else -> null
            }
            Logger.log(tag, StringDecoder.decode(""), group, placement)

            // A null group, meaning an unknown key or an empty format list, leaves out empty and
            // unstored.
            group?.placements?.let { sections ->
                sections.forEach { p ->
                    addEntry(out, p)
                }
                entriesByPlace[placement] = out
            }
        }

        Logger.log(tag, StringDecoder.decode("") + out)
        return out
    }

    /**
     * Works in three passes. The first walks queues whose head ad validates and is not low
     * priority: it remembers the first such queue and collects bidding queues whose head has a
     * price. If any priced bidding ad was seen, the highest BigDecimal price wins, and the first
     * remembered queue is the fallback. Otherwise that first queue is used. Only if nothing was
     * chosen does it try low-priority queues. Example: E1 valid non-bidding, E2 bidding "1.2", E3
     * bidding "3.5" gives E3. If E3's price were "abc", parsing fails and E2 wins.
     */
    fun pickBest(entries: ArrayList<AdLoaderQueue>): AdBase? {
        var hitBidding = false
        var result: AdBase? = null
        var realEntry: AdLoaderQueue? = null
        val biddingEntries = arrayListOf<AdQueueSource>()
        for (i in entries.indices) {
            val entry = entries[i]
            if (entry.hasLoadedAd()) {
                val ad = entry.getNextAd()
                // Only each queue's head ad is examined, so an invalid head makes the whole queue
                // be skipped in this pass.
                if (ad.validate().first && !entry.adPlaceData.lowPriority) {
                    val isBidding = TextUtils.equals(ad.platform, StringDecoder.decode(""))
                    //命中一个有价格的竞价广告后保持命中
                    if (!hitBidding) {
                        // Once set, hitBidding stays true for the rest of the loop.
                        hitBidding = isBidding && !TextUtils.isEmpty(ad.price)
                    }

                    if (realEntry == null) {
                        realEntry = entry
                    }
                    Logger.log(tag, StringDecoder.decode(""), entry, hitBidding, ad.price, ad.adType)
                    //竞价广告存储
                    if (isBidding && !TextUtils.isEmpty(ad.price)) {
                        biddingEntries.add(entry)
                    }

                } else Logger.log(tag, StringDecoder.decode("") + entry + StringDecoder.decode("") + ad.adType)
            } else {
                Logger.log(tag, StringDecoder.decode("") + entry)
            }
        }

        if (hitBidding) {
            //比价原则出价最高的竞价数据源
            var maxCell: AdQueueSource? = null
            var maxCpm: BigDecimal? = null
            if (biddingEntries.isEmpty()) {
                maxCell = null
            } else {
                for (biddingEntry in biddingEntries) {
                    if (biddingEntry != null && biddingEntry.getNextAd() != null && !TextUtils.isEmpty(biddingEntry.getNextAd().price)) {
                        try {
                            val price = biddingEntry.getNextAd().price
                            val cpm = BigDecimal(price)
                            Logger.log(tag, StringDecoder.decode(""), price, cpm)
                            //取得比价原则出价最高的广告
                            if (maxCpm == null || cpm.compareTo(maxCpm) > 0) {
                                maxCpm = cpm
                                maxCell = biddingEntry
                            }
                            Logger.log(tag, StringDecoder.decode(""), price, cpm)
                        } catch (e: NumberFormatException) {
                            e.printStackTrace()
                            Logger.log(tag, StringDecoder.decode(""), e.localizedMessage)
                        }
                    }
                }
            }
            //有比价取出价最高的竞价数据源缓存
            if (maxCell != null) {
                // The winner's head is removed after being read, so the same ad is not returned
                // twice.
                result = maxCell.getNextAd()
                maxCell.removeHead()
                Logger.log(tag, StringDecoder.decode(""), maxCell, result)
            } else {
                Logger.log(tag, StringDecoder.decode(""))
                //竞价数据源异常情况，取第一个命中的广告缓存
                if (realEntry != null) {
                    result = realEntry.getNextAd()
                    realEntry.removeHead()
                    Logger.log(tag, StringDecoder.decode(""), realEntry, result)
                }
            }
        } else if (realEntry != null) {
            //取第一个命中的广告缓存
            result = realEntry.getNextAd()
            realEntry.removeHead()
            Logger.log(tag, StringDecoder.decode(""), realEntry, result)

        }

        // lowPriEntry is reset to null at the end of every iteration that does not break. After
        // the loop it is non-null only for the first low-priority queue whose head validated.
        if (result == null) {
            var lowPriEntry: AdLoaderQueue? = null
            //找低优先广告
            for (i in entries.indices) {
                lowPriEntry = entries[i]
                if (lowPriEntry.adPlaceData.lowPriority && lowPriEntry.hasLoadedAd()) {
                    val ad = lowPriEntry.getNextAd()
                    if (ad.validate().first) {
                        break
                    }
                    Logger.log(tag, StringDecoder.decode("") + lowPriEntry + StringDecoder.decode("") + ad.adType)
                } else Logger.log(tag, StringDecoder.decode("") + lowPriEntry)
                lowPriEntry = null
            }
            if (lowPriEntry != null) {
                result = lowPriEntry.getNextAd()
                lowPriEntry.removeHead()
                if (result != null) {
                    Logger.log(tag, StringDecoder.decode("") + lowPriEntry + StringDecoder.decode("") + result.adType)
                }
            }
        }
        Logger.log(tag, StringDecoder.decode(""), result, hitBidding, biddingEntries)
        return result
    }

    /**
     * Adds the callback to the store, then creates an adapter for each network name that is
     * neither ready nor pending. An adapter whose callback reported this name during createAdapter
     * counts as ready, and any other counts as pending. When nothing is pending at the end,
     * including when there were no names or all were already ready, notifyAllReady runs.
     */
    fun init(context: Context, listener: AdLoadCallback?) {
        val sdk = store
        if (listener != null) {
            sdk.listeners.add(listener)
        }
        val names = sdk.getNetworkNames()
        synchronized(sdk.pendingAdapters) {
            for (name in names) {
                if (sdk.readyAdapters.containsKey(name) || sdk.pendingAdapters.containsKey(name)) {
                    continue
                }
                //同步完成初始化时回调会写入网络名
                val readyName = arrayOfNulls<String>(1)
                val startTime = SystemClock.elapsedRealtime()
                AnalyticsTracker.INSTANCE.trackEvent(StringDecoder.decode(""), name, null, null, null, null)
                PerfTracer.mark(name, StringDecoder.decode(""))
                val adapter = sdk.createAdapter(context, name, SdkInitCallback(sdk, startTime, readyName, name))
                // A null adapter is recorded nowhere, so a later init call will try that network
                // again.
                if (adapter != null) {
                    val done = readyName[0]
                    if (done != null && done == name) {
                        sdk.readyAdapters[name] = adapter
                        sdk.onAdapterReady(name)
                    } else {
                        sdk.pendingAdapters[name] = adapter
                    }
                    sdk.adapters[name] = adapter
                }
            }
            if (sdk.pendingAdapters.isEmpty()) {
                sdk.notifyAllReady()
            }
        }
    }

    /**
     * Synchronized with getEntries. A null or empty list does nothing. Places with a non-empty id
     * and format and an id not yet indexed get a new queue in entriesById. The queue joins the
     * media list only if that list already exists. With isReload, indexed entries whose id is
     * absent from the placements are dropped. Example: list [A, B] with placements [B, C] and
     * isReload true becomes [A, B, C] and then [B, C], and A leaves entriesById.
     */
    @Synchronized
    fun updateEntries(placements: List<AdPlaceData>?, media: String, isReload: Boolean) {
        if (placements == null || placements.size <= 0) {
            return
        }
        if (BuildConfig.sIsDebuggable) {
            Logger.log(tag, StringDecoder.decode(""), media, placements)
        }
        //更新广告缓存
        placements.forEach { place ->
            if (place != null && place.id != null && place.id.isNotEmpty() && place.format != null && place.format.isNotEmpty() && !entriesById.containsKey(place.id)) {
                val loaderPlace = AdLoaderQueue(place, store)
                entriesById[place.id] = loaderPlace
                val entries = entriesByPlace[media]
                if (entries != null) {
                    // The list is copied and the copy stored, so a caller still holding the list
                    // from getEntries keeps iterating the old contents.
                    val appIdEntries = ArrayList<AdLoaderQueue>(entries)
                    val exist = appIdEntries.any { configEntry -> configEntry.getId() == place.id }
                    if (!exist) {
                        if (BuildConfig.sIsDebuggable) {
                            Logger.log(tag, StringDecoder.decode(""), media, loaderPlace.getId())
                        }
                        appIdEntries.add(loaderPlace)
                    }
                    entriesByPlace[media] = appIdEntries
                }

            }

        }
        if (isReload) {
            //移除配置中已不存在的缓存
            val existEntries = entriesByPlace[media]
            var modified = false
            if (existEntries != null) {
                val appIdEntries = ArrayList<AdLoaderQueue>(existEntries)
                existEntries.forEach { exist ->
                    val hit = placements.any { configPlace ->
                        exist.getId() == configPlace.id
                    }
                    if (!hit) {
                        appIdEntries.remove(exist)
                        entriesById.remove(exist.getId())
                        if (BuildConfig.sIsDebuggable) {
                            Logger.log(tag, StringDecoder.decode(""), media, exist.getId())
                        }
                        modified = true
                    }
                }
                if (modified) {
                    entriesByPlace[media] = appIdEntries
                }
            }
        }
    }

    /**
     * Calls loadEntry for every entry with the same listener, so the listener can get one
     * onAdLoaded for each entry that already has fresh ads.
     */
    private fun loadPlace(placement: String?, context: Activity?, extras: Bundle?, listener: AdEventListener?, formats: String) {
        val entries = getEntries(placement)
        if (entries.isNotEmpty()) {
            entries.forEach { entry ->
                loadEntry(context, extras, listener, entry)
            }
        } else {
            Logger.log(tag, StringDecoder.decode(""))
            listener?.onAdFailed(-1, StringDecoder.decode(""))
            PerfTracer.reportBundle(AdErrorCode.LOADER_ERROR, formats, placement, extras)
        }
    }

    companion object {
        /**
         * If the queue holds ads, those older than two hours are dropped, and any that remain
         * satisfy the call with onAdLoaded. Otherwise a loader started less than three minutes ago
         * is left running and only takes the new listener. In every other case a new
         * SequentialAdLoader replaces entry.current and starts loading.
         */
        fun loadEntry(context: Activity?, extras: Bundle?, listener: AdEventListener?, entry: AdLoaderQueue) {
            if (entry.hasLoadedAd()) {

                if (entry.hasLoadedAd()) {
                    val checkNow = SystemClock.elapsedRealtime()
                    // 7,200,000 ms is two hours, measured on the elapsedRealtime clock stored with
                    // each queued ad.
                    val twoHours = 7_200_000L

                    //如果缓存没任何一个过期，不需要清理
                    val hasExpired = synchronized(entry.queue) {
                        (checkNow - entry.queue[0].second) >= twoHours
                    }
                    if (hasExpired) {
                        synchronized(entry.queue) {
                            val stale = entry.queue.filter { (checkNow - it.second) > twoHours }
                            entry.queue.removeAll(stale)
                            Logger.log(entry.tag, StringDecoder.decode("") + entry.adPlaceData.id + StringDecoder.decode("") + stale.size + StringDecoder.decode("") + entry.queue.size)
                        }
                    }
                }
                if (entry.hasLoadedAd()) {
                    //trimmed cache still has fresh ads
                    Logger.log(entry.tag, entry.adPlaceData.id + "")
                    listener?.onAdLoaded()
                    return
                }
            }

            val requestId = UUID.randomUUID().toString()
            // Wall-clock time, compared against entry.startTime, which is set from the same clock
            // below.
            val startTime = System.currentTimeMillis()
            //当前正在加载任务
            val currentLoader = entry.current
            // 180,000 ms is three minutes. A load that began 100,000 ms ago counts as in flight,
            // while one from 200,000 ms ago is treated as stale and replaced.
            if (currentLoader != null && (startTime - entry.startTime < 180000)) {
                if (listener != null) {
                    // Overwrites the previous listener, so only the latest caller hears the
                    // in-flight result.
                    entry.listener = listener
                }
                Logger.log(entry.tag, entry.adPlaceData.id + StringDecoder.decode("") + currentLoader.getId())
                return
            }

            Logger.log(entry.tag, StringDecoder.decode("") + entry.adPlaceData.id)
            entry.current = SequentialAdLoader(entry, entry.adPlaceData, entry.sdkListener)
            // The bundle is created once and reused across loads. The three values are overwritten
            // from the caller's extras, and when extras is null the previous values remain.
            if (entry.extras == null) {
                entry.extras = Bundle()
            }
            extras?.apply {
                entry.extras?.putString(StringDecoder.decode(""), this.getString(StringDecoder.decode("")))
                entry.extras?.putString(StringDecoder.decode(""), this.getString(StringDecoder.decode("")))
                entry.extras?.putBoolean(StringDecoder.decode(""), this.getBoolean(StringDecoder.decode("")))
            }

            // Recorded before load starts so the in-flight check measures from this request.
            entry.startTime = startTime
            if (listener != null) {
                entry.listener = listener
            }
            entry.current?.load(context, requestId, entry.extras, startTime)
        }
    }
}
