/*
 * Reads one string from the ConfigRegistry store under a key built by TextJoiner, and returns ""
 * whenever the store yields nothing.
 */
package device

import app.sdk.TextJoiner
import config.ConfigRegistry
import strings.StringDecoder

/**
 * The AdMob test devices that the debug service stored (AppLovin's are read by MediationDebugger.load).
 */
object DeviceConfig {
    fun testDeviceIds(): String {
        return ConfigRegistry.getStore().getString(TextJoiner.buildString("", StringBuilder(), StringDecoder.decode("")), "") ?: ""
    }
}
