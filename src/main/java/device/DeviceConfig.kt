package device

import app.prefs.SharedPreferencesStore
import app.sdk.TextJoiner
import config.ConfigRegistry
import strings.StringDecoder

/**
 * The AdMob test devices that the debug service stored (AppLovin's are read by MediationDebugger.load).
 */
object DeviceConfig {
    fun testDeviceIds(): String {
        return (ConfigRegistry.getStore() as SharedPreferencesStore).getString2(TextJoiner.join("", StringBuilder(), StringDecoder.decode("")), "") ?: ""
    }
}
