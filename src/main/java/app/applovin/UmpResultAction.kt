/*
 * Handles each consent-state emission: once consent is complete, it notifies the stored
 * InitCallback and starts or re-polls SDK initialization, switching to the IO dispatcher when the
 * registry's sampling flag is set.
 */
package app.applovin

import android.content.Context
import app.consent.ConsentManager
import strings.StringDecoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import core.AdModuleRegistry
import logging.Logger

internal suspend fun umpResult(module: AppLovinAdModule, context: Context) {
    val consentOk = ConsentManager.getInstance().isConsentComplete()
    if (consentOk) {
        Logger.log(module.logTag, StringDecoder.decode(""))
        module.initCallback?.onConsentComplete()

        if (AdModuleRegistry.keyValues.isSamplingEnabled(StringDecoder.decode(""))) {
            withContext(Dispatchers.IO) { module.tryInitialize(context, false) }
        } else {
            // Otherwise it runs on the collecting dispatcher, Dispatchers.Default.
            module.tryInitialize(context, false)
        }
    }
}
