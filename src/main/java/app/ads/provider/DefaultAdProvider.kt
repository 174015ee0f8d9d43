/*
 * Each call goes to the one MediationDebugger created with the provider. Test devices are stored,
 * read and removed per mediation tag, and the debugger screen opens for a given tag.
 */
package app.ads.provider

import android.content.Context
import app.mediation.MediationDebugger
import app.provider.AdProvider

/** The ad debug API over the mediation debugger and its stored test devices. */
class DefaultAdProvider : AdProvider {
    private val debugger = MediationDebugger()

    override fun getTestDevice(mediationTag: String): String = debugger.getValue(mediationTag)

    override fun removeTestDevice(mediationTag: String) = debugger.removeValue(mediationTag)

    override fun setTestDevice(mediationTag: String, deviceId: String) = debugger.putValue(mediationTag, deviceId)

    override fun showMediationDebugger(context: Context, mediationTag: String) =
        debugger.showDebugger(context, mediationTag)
}
