/*
 * Starts the Facebook SDK with the application context when the lifecycle reaches onInit.
 */
package welrovio

import app.lifecycle.AppModule
import com.facebook.FacebookSdk
import config.BuildConfig

/** Lifecycle module that initialises the Facebook SDK, so FacebookLogEventService sends its events. */
class ShareModule : AppModule() {
    override fun onInit() {
        FacebookSdk.sdkInitialize(BuildConfig.sApplicationContext)
    }
}
