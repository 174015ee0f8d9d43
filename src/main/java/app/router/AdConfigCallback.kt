/*
 * Two outcomes of waiting for the mediation config: arrived, or unavailable.
 */
package app.router

/** Told once the ad (mediation) config has come, or that it could not be had. */
interface AdConfigCallback {
    fun onSuccess()

    fun onFailed()
}
