/*
 * Network module whose initialize body is empty; starting it runs no setup here.
 */
package app.mediation

import app.adapter.AdapterFactory

/**
 * A network module that AppAdManager starts. It registers no network.
 */
class MediationAdModule : AdapterFactory() {
    override fun initialize() {
    }
}
