/*
 * Implements OkHttp's Dns, so a client resolves hosts through a HostResolver once install has run,
 * and through the system resolver otherwise. The resolver is configured with ServerDnsRecords,
 * which reads netConfig on each call, so config changes reach an installed resolver without
 * reinstalling.
 */
package dns

import app.dns.DnsRecords
import app.dns.HostResolver
import app.settings.ConfigManager
import config.BuildConfig
import okhttp3.Dns
import java.net.InetAddress

/**
 * Entry of the SDK's own DNS (app.dns.HostResolver with app.dns2.DnsResolver), which the server config turns on.
 * StatReporter's client looks its hosts up here: through the resolver once installed, else through the system.
 */
object HostResolution : Dns {
    /**
     * Volatile, so a resolver that install publishes on one thread is seen by lookups on OkHttp's
     * threads.
     */
    @Volatile
    @JvmField
    var resolver: HostResolver? = null

    @JvmStatic
    fun install(force: Boolean) {
        // Without force an existing resolver is kept; force replaces it with a new one.
        if (resolver == null || force) {
            val hostResolver = HostResolver(BuildConfig.sApplicationContext)
            hostResolver.setConfig(ServerDnsRecords)
            // Assigned only after setConfig, so a lookup never sees an unconfigured resolver.
            resolver = hostResolver
        }
    }

    /**
     * The system resolver also answers when the installed resolver returns null for the host.
     */
    override fun lookup(hostname: String): List<InetAddress> =
        resolver?.lookup(hostname, null) ?: Dns.SYSTEM.lookup(hostname)

    /** The DNS part of the server config (ConfigManager's netConfig), read afresh on each call. */
    private object ServerDnsRecords : DnsRecords {
        private val net get() = ConfigManager.getConfig().netConfig

        override fun getPriority() = net.dnsSwitchOn
        override fun getAddressesFor(host: String?) = net.hardcode?.get(host)
        override fun cacheTtlSeconds() = net.cacheTime
        override fun mode() = net.dServerType
        override fun serverUrl() = net.dServerUrl
        override fun resolveOrder() = net.append

        // The server config has no field for these.
        override fun getPort() = 0
        override fun preloadHosts(): List<String>? = null
        override fun maxBatchSize() = 0

        // Not called.
        override fun getAddresses(): List<String> = emptyList()
        override fun getRetries() = 0
        override fun getTimeout() = 0
        override fun getTtl() = 0
        override fun getHost() = ""
    }
}
