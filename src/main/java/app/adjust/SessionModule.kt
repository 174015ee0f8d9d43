/*
 * Creates one AdjustTracker per module and serves it for two service interfaces; onInit then
 * starts it.
 */
package app.adjust

import app.attribution.AdjustAttribution2
import app.attribution.Reporter
import app.lifecycle.AppModule
import app.service.ServiceHost
import app.service.ServiceProvider
import app.service.impl.ServiceRegistry

/** Lifecycle module that creates the Adjust attribution service, registers it and starts Adjust. */
class SessionModule : AppModule() {
    val tracker = AdjustTracker()

    /**
     * Registration happens at construction, before onInit, so both lookups return the same tracker
     * even before Adjust starts. The host must be a ServiceRegistry, or the cast throws.
     */
    init {
        val registry = ServiceProvider.getHost() as ServiceRegistry
        registry.register(AdjustAttribution2::class.java, ServiceHost.Factory { _, _ -> tracker })
        registry.register(Reporter::class.java, ServiceHost.Factory { _, _ -> tracker })
    }

    override fun onInit() {
        tracker.initialize()
    }
}
