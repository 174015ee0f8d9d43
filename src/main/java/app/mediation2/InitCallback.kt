/*
 * Receives the result of the security-config request that MediationManager.fetchSecConfig posts.
 * It clears secLoading first so that a later fetch is not blocked. It then either applies the data
 * and notifies pending entries, or retries once before reporting failure.
 */
package app.mediation2

import mediation.config.MediationManager as ConfigStore
import logging.Logger
import app.network.LoadCallback
import strings.StringDecoder

/**
 * 安全配置获取回调
 */
class InitCallback(
    private val manager: MediationManager,
    private val retried: Boolean,
    private val cachedConfig: String
) : LoadCallback {

    override fun onSuccess(at: String, data: String) {
        manager.secLoading = false
        manager.secLoaded = true
        Logger.debug(StringDecoder.decode(""), StringDecoder.decode(""), data, Thread.currentThread())

        ConfigStore.applyConfigAsync(
            data,
            true,
            cachedConfig
        ) { loadMediationDefault ->
            Logger.debug(StringDecoder.decode(""), StringDecoder.decode(""))
            manager.dispatchPending(false, loadMediationDefault)
        }
    }

    override fun onFailure(at: String, e: Exception, code: String) {
        Logger.error(StringDecoder.decode(""), e)
        manager.secLoading = false

        // The retry builds a new callback with retried set, so a second failure reaches
        // dispatchPending instead of retrying again.
        if (!retried) {
            manager.fetchSecAsync(true)
        } else {
            manager.dispatchPending(false, false)
        }
    }
}
