/*
 * Builds one param per adapter from AdMob's status map, mapping the adapter name to its status's
 * toString, and sends them all in a single Analytics.report call.
 */
package adstatus

import app.analytics.Analytics
import com.google.android.gms.ads.initialization.InitializationStatus
import strings.StringDecoder

/**
 * Reports the state of each AdMob mediation adapter once AdMob has initialised.
 */
object AdapterStatusReporter {
    fun report(status: InitializationStatus) {
        val params = HashMap<String, String>()
        status.adapterStatusMap.forEach { (name, state) -> params[name] = state.toString() }
        Analytics.report(StringDecoder.decode(""), StringDecoder.decode(""), params)
    }
}
