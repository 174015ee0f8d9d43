/*
 * Receives the result of the mediation-config request. On success it applies the data through
 * ConfigStore and then reports success to the mediation pending entries. On failure it either ends
 * early on one specific code or retries once.
 */
package app.mediation2

import mediation.config.MediationManager as ConfigStore
import logging.Logger
import app.network.LoadCallback
import strings.StringDecoder

/**
 * 广告配置获取回调
 */
class MediationCallback(
    private val manager: MediationManager,
    private val retried: Boolean
) : LoadCallback {

    override fun onSuccess(at: String, data: String) {
        manager.mediationLoading = false
        manager.mediationLoaded = true
        Logger.debug(StringDecoder.decode(""), StringDecoder.decode(""), data, Thread.currentThread())

        ConfigStore.applyMediationFunctionAsync(data, true) {
            manager.dispatchPending(true, true)
        }
    }

    override fun onFailure(at: String, e: Exception, code: String) {
        Logger.error(StringDecoder.decode(""), e)
        manager.mediationLoading = false

        // On this code mediationLoaded is set, so later fetches return early until invalidate
        // clears it. Pending entries get a failure without a retry.
        if (code == StringDecoder.decode("")) {
            Logger.debug(StringDecoder.decode(""), StringDecoder.decode(""), code, Thread.currentThread())
            manager.mediationLoaded = true
            manager.dispatchPending(true, false)
        } else if (!retried) {
            manager.fetchMediationAsync(true)
        } else {
            manager.dispatchPending(true, false)
        }
    }
}
