/*
 * Network module with an empty initialize; starting it performs no work here.
 */
package app.threading.compat

import app.adapter.AdapterFactory

/**
 * A network module that AppAdManager starts. It registers no network.
 */
class CompatModule : AdapterFactory() {
    override fun initialize() {
    }
}
