/*
 * Gives an in-house show's caller either an error code and message or the loaded AdShowRequest.
 */
package ad.inhouse

interface ShowErrorListener {
    fun onError(code: Int, message: String)
    fun onLoaded(request: AdShowRequest)
}
