/*
 * Starts the TikTok SDK in onInit with AppConfig's two TikTok app ids, then records whether it
 * actually initialised.
 */
package tiktok.event

import app.config2.AppConfig
import app.lifecycle.AppModule
import com.tiktok.TikTokBusinessSdk
import config.BuildConfig

/** Lifecycle module that initialises the TikTok Business SDK, so TTEventService sends its events. */
class TrackModule : AppModule() {
    override fun onInit() {
        // Both ids are required; if either is null or empty, the SDK is not started and
        // isInitialized is left as it was.
        if (AppConfig.AdjustConfig2.TT_APPID.isNullOrEmpty() || AppConfig.AdjustConfig2.TT_SUB_APPID.isNullOrEmpty()) return
        TikTokBusinessSdk.initializeSdk(
            TikTokBusinessSdk.TTConfig(BuildConfig.sApplicationContext)
                .setAppId(AppConfig.AdjustConfig2.TT_SUB_APPID)
                .setTTAppId(AppConfig.AdjustConfig2.TT_APPID)
        )
        AdCallback.isInitialized = TikTokBusinessSdk.isInitialized()
    }
}
