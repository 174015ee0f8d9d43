/*
 * Implements DebuggerApi on AppLovin: showDebugger opens the SDK's mediation debugger, and values
 * live in the ConfigRegistry store under keys built by TextJoiner.
 */
package app.mediation

import android.content.Context
import app.sdk.TextJoiner
import com.applovin.sdk.AppLovinSdk
import config.ConfigRegistry
import strings.StringDecoder
import oa.DebuggerApi

class MediationDebugger : DebuggerApi {

    override fun showDebugger(context: Context, uid: String) {
        AppLovinSdk.getInstance(context).showMediationDebugger()
    }

    override fun putValue(key: String, value: String) {
        ConfigRegistry.getStore().putString(TextJoiner.buildString("", StringBuilder(), key), value)
    }

    companion object {
        fun load(): String {
            return ConfigRegistry.getStore().getString(TextJoiner.buildString("", StringBuilder(), StringDecoder.decode("")), "") ?: ""
        }
    }

    /**
     * uid is ignored; this returns whatever load reads, or an empty string when nothing is stored.
     */
    override fun getValue(uid: String): String {
        return load()
    }

    override fun removeValue(key: String) {
        ConfigRegistry.getStore().remove(TextJoiner.buildString("", StringBuilder(), key))
    }
}
