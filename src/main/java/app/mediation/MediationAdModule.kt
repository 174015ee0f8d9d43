package app.mediation

import app.adapter.AdapterFactory

/**
 * A network module that AppAdManager starts. It registers no network: nothing in the code initialises one here.
 */
class MediationAdModule : AdapterFactory() {
    override fun initialize() {
    }
}
