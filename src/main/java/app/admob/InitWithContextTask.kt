/*
 * Checks consent and, once it is complete, tells the init callback and starts the SDK through
 * AdmobInitializer.initializeAds. One task is created per consent-state emission, and it does
 * nothing while consent is incomplete.
 */
package app.admob

import android.content.Context
import app.consent.ConsentManager
import core.AdModuleRegistry
import logging.Logger
import strings.StringDecoder
import threading.ThreadHelper

class InitWithContextTask(
    private val admobInitializer: AdmobInitializer,
    private val context: Context
) {

    fun initWithContext() {
        if (ConsentManager.getInstance().isConsentComplete()) {
            Logger.log(admobInitializer.tag, StringDecoder.decode(""))
            admobInitializer.initCallback?.let {
                it.onConsentComplete()
            }
            val key = StringDecoder.decode("")
            // With sampling enabled, the start is posted to ThreadHelper's handler; otherwise it
            // runs on the thread that collects the consent flow.
            if (AdModuleRegistry.keyValues.isSamplingEnabled(key)) {
                ThreadHelper.getHandler().post {
                    admobInitializer.initializeAds(
                        context, isRetry = false
                    )
                }
            } else {
                admobInitializer.initializeAds(
                    context, isRetry = false
                )
            }
        }
    }
}
