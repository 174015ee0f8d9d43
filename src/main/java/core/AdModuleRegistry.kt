/*
 * Global list of registered networks plus a live view of AdapterConfig.callback. register appends
 * without removing duplicates, and keyValues re-reads the callback on every access.
 */
package core

import app.adapter.AdapterConfig

/**
 * The registered networks, and the app ids and switches they read.
 */
object AdModuleRegistry {
    val listeners = ArrayList<InitListener>()

    val keyValues: AdapterConfig.Callback
        get() = AdapterConfig.callback

    fun register(listener: InitListener) {
        listeners.add(listener)
    }
}
