package app.exchange

import app.adapter.AdapterFactory

/**
 * A network module that AppAdManager starts. It registers no network: nothing in the code initialises one here.
 */
class ExchangeAdModule : AdapterFactory() {
    override fun initialize() {
    }
}
