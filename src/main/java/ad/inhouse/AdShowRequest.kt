/*
 * Shows an in-house full-screen ad. It registers the listener under the request id and packs the
 * request into a Bundle, then copies those values into static fields of the ad activity before
 * starting it.
 */
package ad.inhouse

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.norrivex.chopsdk.inhouse.IdleChopInHouseFullAdActivity
import config.BuildConfig
import strings.StringDecoder

class AdShowRequest {
    var request: AdRequest2? = null

    fun show(context: Context, listener: AdListener) {
        request?.let {
            // Registered before launch and keyed by request id, so a repeated id replaces the
            // earlier listener.
            AdRegistry.listeners[it.requestId] = listener
            val bundle = Bundle()
            bundle.putString(IdleChopInHouseFullAdActivity.KEY_REQ_ID, it.requestId)
            bundle.putString(IdleChopInHouseFullAdActivity.KEY_FORMAT, it.format)
            bundle.putString(IdleChopInHouseFullAdActivity.KEY_PATH, it.path)
            bundle.putString(IdleChopInHouseFullAdActivity.KEY_LINK, it.link)
            // A null timeout becomes 3000 ms, so the activity's default countdown below would
            // apply only if this key were absent.
            bundle.putLong(IdleChopInHouseFullAdActivity.KEY_COUNT_DOWN_TIME, it.timeout ?: (3 * 1000L))
           navToInHouseFullAdActivity(context, bundle)
        } ?: if (BuildConfig.sIsDebuggable) throw IllegalArgumentException(StringDecoder.decode("")) else {}
    }
    
    private fun navToInHouseFullAdActivity(context: Context, bundle: Bundle) {
        // The activity gets its values through these static fields, not Intent extras, so the
        // intent itself carries no data.
        IdleChopInHouseFullAdActivity.requestId = bundle.getString(IdleChopInHouseFullAdActivity.KEY_REQ_ID, "")
        IdleChopInHouseFullAdActivity.adType = bundle.getString(IdleChopInHouseFullAdActivity.KEY_FORMAT, "")
        IdleChopInHouseFullAdActivity.imagePath = bundle.getString(IdleChopInHouseFullAdActivity.KEY_PATH, "")
        IdleChopInHouseFullAdActivity.storeLink = bundle.getString(IdleChopInHouseFullAdActivity.KEY_LINK, "")
        IdleChopInHouseFullAdActivity.countdownMillis = bundle.getLong(IdleChopInHouseFullAdActivity.KEY_COUNT_DOWN_TIME, IdleChopInHouseFullAdActivity.DEFAULT_COUNTDOWN_MILLIS)

        val intent = Intent(context, IdleChopInHouseFullAdActivity::class.java)
        context.startActivity(intent)
    }
}
