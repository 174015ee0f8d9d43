/*
 * Network module whose initialize is empty, so starting it does nothing of its own.
 */
package app.exchange

import app.adapter.AdapterFactory

/**
 * A network module that AppAdManager starts. It registers no network.
 */
class ExchangeAdModule : AdapterFactory() {
    override fun initialize() {
    }
}
