/*
 * Runs two remote config fetches, security and mediation, each guarded by a volatile loading flag
 * and a loaded flag. The public fetch methods post work to ThreadHelper, where the worker checks
 * the flags, marks loading, restores ConfigStore and sends a request through ReportRegistry. The
 * request's callback updates the flags, may retry once, and calls dispatchPending, which resolves
 * the shared static pendingCallbacks list against ConfigStore.cache. invalidate clears a loaded
 * flag and fetches again.
 */
package app.mediation2

import mediation.config.ConfigGate
import mediation.config.MediationManager as ConfigStore
import mediation.config.ConfigSync
import adconfig.PendingCallback
import app.config2.AppConfig
import logging.Logger
import app.network.ReportRegistry
import keys.LogKeys
import strings.StringDecoder
import threading.ThreadHelper
import java.util.concurrent.CopyOnWriteArrayList

class MediationManager : ConfigGate {

    // ===== 状态标志 =====
    @Volatile var secLoaded = false
    @Volatile var mediationLoaded = false
    /**
     * Loaded flags stay true until invalidate clears them. Loading flags are set before a request
     * is posted and cleared by its callback, which blocks duplicate requests while one is in
     * flight.
     */
    @Volatile var secLoading = false
    @Volatile var mediationLoading = false
    
    /**
     * Each loader gets this manager as its gate. When its updatePubKey() returns true, the fetch
     * sends an empty cached value.
     */
    val secLoader = ConfigSync(StringDecoder.decode(""), this)
    val mediationLoader = ConfigSync(StringDecoder.decode(""), this)

    init {
        reset()
    }

    @Synchronized
    fun reset() {
        ConfigStore.restore()
    }

    // ---- ConfigGate 接口 ----

    override fun invalidate(type: String) {
        // A type matching the first decoded constant selects the security fetch; every other type
        // is treated as mediation.
        when (type) {
            StringDecoder.decode("") -> {
                secLoaded = false
                fetchSecAsync(false)
            }
            else -> {
                mediationLoaded = false
                fetchMediationAsync(false)
            }
        }
    }

    override fun isLoading(type: String): Boolean {
        return if (type == StringDecoder.decode("")) secLoading else mediationLoading
    }

    fun fetchSecAsync(retry: Boolean) {
        ThreadHelper.post { fetchSecConfig(retry) }
    }

    fun fetchAll() {
        fetchSecAsync(false)
        fetchMediationAsync(false)
    }

    fun fetchMediationAsync(retry: Boolean) {
        ThreadHelper.post { fetchMediationConfig(retry) }
    }

    // ---- 私有方法 ----

    private fun fetchSecConfig(retry: Boolean) {
        // An early return does not call dispatchPending, so waiting entries are resolved only by a
        // fetch that completes.
        if (secLoading || !ReportRegistry.isReady() || secLoaded) {
            Logger.debug(TAG, StringDecoder.decode(""), secLoading, secLoaded)
            return
        }

        Logger.debug(TAG, StringDecoder.decode(""), secLoading, secLoaded)
        secLoading = true
        ConfigStore.restore()

        val localConfig = if (secLoader.updatePubKey()) "" else ConfigStore.cachedConfig

        val url = AppConfig.ServerUrls.CONFIG_URI
        val body = hashMapOf(
            StringDecoder.decode("") to StringDecoder.decode(""),
            StringDecoder.decode("") to localConfig
        )

        ReportRegistry.post(2, url, body, InitCallback(this, retry, localConfig))
    }

    private fun fetchMediationConfig(retry: Boolean) {
        if (mediationLoading || !ReportRegistry.isReady() || mediationLoaded) {
            Logger.debug(TAG, StringDecoder.decode(""), mediationLoading, mediationLoaded)
            return
        }

        Logger.debug(TAG, StringDecoder.decode(""), mediationLoading, mediationLoaded)
        mediationLoading = true
        ConfigStore.restore()

        // Sends an empty version when the key was updated or the cache holds nothing, so no cached
        // value is sent for an empty cache.
        val localVersion = if (mediationLoader.updatePubKey() || ConfigStore.cache.isEmpty()) {
            ""
        } else {
            ConfigStore.cachedMediationValue
        }

        val url = AppConfig.ServerUrls.MEDIATION
        val body = hashMapOf(StringDecoder.decode("") to localVersion)

        ReportRegistry.post(2, url, body, MediationCallback(this, retry))
    }

    // ---- 回调分发 ----

    fun dispatchPending(isMediation: Boolean, success: Boolean) {
        // Runs under the manager lock so the two callbacks dispatch one at a time. Entries are
        // never removed here, so each dispatch reports again to every matching entry.
        synchronized(this) {
            Logger.debug(TAG, StringDecoder.decode("") + pendingCallbacks)
            if (pendingCallbacks.isNotEmpty()) {
                for (pending in pendingCallbacks) {
                    val cache = ConfigStore.cache
                    // true picks only entries whose name is MEDIATION_SEC and whose function is
                    // MEDIATION_FUNC, while false picks every other entry, so each entry is served
                    // by exactly one fetch.
                    val matchesTarget = if (isMediation) {
                        pending.name == LogKeys.MEDIATION_SEC && pending.function == LogKeys.MEDIATION_FUNC
                    } else {
                        !(pending.name == LogKeys.MEDIATION_SEC && pending.function == LogKeys.MEDIATION_FUNC)
                    }
                    if (!matchesTarget) continue

                    // Checks run in order: failed fetch, empty cache, no map for the name, no
                    // value for the function. Each one reports onFetchFailed, and a null reporter
                    // is skipped silently.
                    if (!success) {
                        pending.reporter?.onFetchFailed(pending.name, pending.function, StringDecoder.decode(""))
                        continue
                    }
                    if (cache.isEmpty()) {
                        pending.reporter?.onFetchFailed(pending.name, pending.function, StringDecoder.decode(""))
                        continue
                    }
                    val funcMap = cache[pending.name]
                    if (funcMap == null || funcMap.isEmpty()) {
                        pending.reporter?.onFetchFailed(pending.name, pending.function, StringDecoder.decode(""))
                        continue
                    }
                    val value = funcMap[pending.function]
                    if (value == null) {
                        pending.reporter?.onFetchFailed(pending.name, pending.function, StringDecoder.decode(""))
                        continue
                    }
                    // With name a, function b and cache {a: {b: 5}}, the reporter gets
                    // onFetched(a, b, "5").
                    pending.reporter?.onFetched(pending.name, pending.function, value.toString())
                }
                Logger.debug(TAG, StringDecoder.decode("") + pendingCallbacks)
            }
        }
    }

    companion object {
        // Every BaseConfigManager adds itself here when created, before or after the fetcher exists
        @JvmField
        val pendingCallbacks: MutableList<PendingCallback> = CopyOnWriteArrayList()

        @JvmField
        val TAG: String = StringDecoder.decode("")
    }
}
