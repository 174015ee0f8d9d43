/*
 * Prepares an in-house ad request by advancing a stored image index, then hands the listener a
 * ready AdShowRequest or reports a load failure.
 */
package ad.inhouse

import app.sdk.TextJoiner
import errors.AdErrorCode
import logging.Logger
import config.ConfigRegistry
import strings.StringDecoder

object AdLoader {
    private val TAG = StringDecoder.decode("")
    fun load(format: String, requestId: String, timeout: Long?, listener: ShowErrorListener) {
        val imageCountStr = StringDecoder.decode("")
        val indexKey = StringDecoder.decode("")
        val storeLink = StringDecoder.decode("")
        val spStoreImpl = ConfigRegistry.get(StringDecoder.decode(""))

        // A missing image count fails at once, before any stored state changes.
        if (imageCountStr.isEmpty() || imageCountStr == StringDecoder.decode("")) {
            listener.onError(AdErrorCode.INHOUSE_LOAD_FAIl.code, AdErrorCode.INHOUSE_LOAD_FAIl.message)
            return
        }
        val imagePathCountKey = TextJoiner.buildString("", StringBuilder(),indexKey)
        var currentNum = spStoreImpl.getInt(imagePathCountKey,-1)
        Logger.log(TAG, "${StringDecoder.decode("")}$currentNum")
        // Cycle the index from 1 up to the configured maximum, then start over
        if (currentNum == -1) {
            currentNum = 1
        } else {
            currentNum += 1
            // With a count of 3, stored values 1, 2 and 3 give 2, 3 and 1; a missing stored value
            // (-1) gives 1.
            if (currentNum > imageCountStr.toInt()) {
                currentNum = 1
            }
        }
        Logger.log(TAG, "${StringDecoder.decode("")}$currentNum")
        // The new index is saved before the request is built, so the next load continues from it.
        spStoreImpl.putInt("${StringDecoder.decode("")}$indexKey", currentNum)
        val request = AdShowRequest().apply {
            // The new index, as text, becomes the request path.
            this.request = AdRequest2(timeout,format, currentNum.toString(), storeLink, requestId)
        }
        listener.onLoaded(request)
    }
}
