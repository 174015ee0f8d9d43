/*
 * Runs the loader's init again with the application context and the manager's loadCallback, then
 * dispatches Start. delayMs is only logged; the delay is applied by whatever schedules this
 * runnable.
 */
package app.ads

import com.norrivex.chopsdk.bean.config.ConfigTag
import config.BuildConfig
import logging.Logger
import strings.StringDecoder

/**
 * The reload AppAdManager.onStart schedules [delayMs] after start: starts the networks again and asks for a preload.
 */
class ReloadRunnable(private val appAdManager: AppAdManager, private val delayMs: Int) : Runnable {

    override fun run() {
        Logger.log(AppAdManager.TAG, StringDecoder.decode(""), delayMs)
        appAdManager.adLoader.init(BuildConfig.sApplicationContext, appAdManager.loadCallback)
        appAdManager.dispatchAdState(ConfigTag.Start)
    }
}
