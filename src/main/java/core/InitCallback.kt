/*
 * Per-network init contract: result reporting with name, code and optional message; integer
 * lookups by key; consent completion.
 */
package core

/**
 * One network's init: hears the consent moment and the result, and answers the init timeout.
 */
interface InitCallback {
    fun reportResult(success: Boolean, name: String, code: Int, message: String?)

    fun getInt(key: String): Int

    fun onConsentComplete()
}
