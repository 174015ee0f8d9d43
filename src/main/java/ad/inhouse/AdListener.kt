/*
 * Callbacks an in-house ad reports as it is shown: show, click, error, dismiss and close.
 */
package ad.inhouse

interface AdListener {
    fun onAdShow()
    fun onAdClick()
    fun onShowError(code: Int, message: String)
    fun onAdDismiss()
    fun onAdClose()
}
