/*
 * The callback is lateinit, so reading it before it has been assigned throws
 * UninitializedPropertyAccessException.
 */
package app.adapter

/**
 * Where the network modules read their app id and switches; AppAdManager sets the callback.
 */
object AdapterConfig {
    interface Callback {
        fun getAppId(action: String): String

        fun isSamplingEnabled(feature: String): Boolean
    }

    lateinit var callback: Callback
}
