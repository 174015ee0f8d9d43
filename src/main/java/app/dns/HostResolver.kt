/*
 * Resolves a host name to IP addresses by trying up to four sources: the system resolver, a
 * primary resolver held in hostCache, addresses listed in the configured DnsRecords, and
 * hostCache's cached addresses. The configured priority picks the order and fallbacks in lookup,
 * which then throws if nothing is found. Each helper reports its own timing and outcome through
 * reportLookupStats, and lookup reports the whole attempt as well. setConfig must be called before
 * lookup, because lookup reads config.priority directly while the helpers catch the failure of an
 * unset config.
 */
package app.dns

import app.analytics.Analytics
import android.content.Context
import android.os.SystemClock
import strings.StringDecoder
import config.BuildConfig as AppDebug
import java.io.IOException
import java.net.InetAddress
import java.net.UnknownHostException
import logging.Logger
import format.LogPrefix
import net.HostAddresses
import app.dns2.DnsResolver
import app.config2.AppConfig
import app.settings.ConfigManager
import ad.callback.TextAppender
import app.sdk.TextBuilder
import app.sdk.TextJoiner
import threading.ThreadHelper

class HostResolver : Resolver, ResolverSource {
    /**
     * Log tag for every debug message written by this class, decoded once when the object is
     * built.
     */
    @JvmField
    val tag = StringDecoder.decode("")
    /**
     * Primary resolver; lookupPrimary asks it for fresh results and lookupCached reads its stored
     * addresses.
     */
    @JvmField
    var hostCache : DnsResolver
    /**
     * Assigned only through setConfig, which also hands the same records to hostCache.
     */
    lateinit var config : DnsRecords
        private set

    constructor(context: Context) {
        hostCache = DnsResolver(context)
    }

    /**
     * The configured priority decides the order in which the system resolver,
     * the primary resolver and the configured addresses are tried.
     */
    @Throws(UnknownHostException::class)
    override fun lookup(host: String?, action: String?): List<InetAddress> {
        // Null or empty names are rejected before any source is asked.
        if (host.isNullOrEmpty()) {
            throw UnknownHostException(StringDecoder.decode(""))
        }
        if (AppDebug.sIsDebuggable) {
            Logger.debug(tag, TextAppender.append("", StringBuilder(), host).append(StringDecoder.decode(""))
                .append(config.priority).toString())
        }
        // t0 is only meaningful when time sampling is on; the elapsed time is computed only under
        // the same check.
        val t0 = if (ConfigManager.isTimeSampled()) SystemClock.uptimeMillis() else 0L
        // FROM_HARDCODE is the default source, and several branches never change it; the
        // post-processing step at the end skips its extra fallbacks when via still holds this
        // value.
        var via = DnsResult.FROM_HARDCODE
        var results : List<InetAddress>? = null
        // Priorities 2 and 5 try the primary resolver first and fall back to the system resolver.
        if (config.priority == 2 || config.priority == 5) {
            results = lookupPrimary(action, host)
            // In debug builds, priority 5 uses the primary resolver alone: it returns or throws
            // here, with no fallback and no whole-lookup report.
            if (config.priority == 5 && AppDebug.sIsDebuggable) {
                if (results.isNullOrEmpty())
                    throw UnknownHostException(TextJoiner.buildString("", StringBuilder(), host))
                return results
            }
            via = DnsResult.FROM_SMARTDNS_SERVER
            if (results.isNullOrEmpty()) {
                try {
                    results = lookupSystem(action, host)
                    via = DnsResult.FROM_SYSTEM
                } catch (e : IOException) {
                    Logger.error(tag, e.toString())
                }
            }
        } else if (config.priority == 1) {
            // Priority 1 order is system, then primary, then configured addresses; a single bogus
            // address counts as a failure just like an empty result.
            var source = -1
            try {
                results = lookupSystem(action, host)
                source = DnsResult.FROM_SYSTEM
            } catch (e : IOException) {
                Logger.error(tag, e.toString())
                results = null
            }
            if (results.isNullOrEmpty() || isBogusAddress(results)) {
                val primary = lookupPrimary(action, host)
                if (!primary.isNullOrEmpty()) {
                    results = primary
                }
                // The source becomes the primary server even when the primary lookup came back
                // empty and the system result was kept.
                source = DnsResult.FROM_SMARTDNS_SERVER
            }
            // If the result is still unusable, configured addresses are tried and via stays
            // FROM_HARDCODE, even when that list is also empty.
            if (results.isNullOrEmpty() || isBogusAddress(results)) {
                val configured = lookupConfigured(action, host)
                if (!configured.isNullOrEmpty()) {
                    results = configured
                }
            } else {
                via = source
            }
        } else if (config.priority == 3) {
            // Priority 3 order is system, then configured, then primary, with the same
            // bogus-address test as priority 1.
            var source = -1
            try {
                results = lookupSystem(action, host)
                source = DnsResult.FROM_SYSTEM
            } catch (e : IOException) {
                Logger.error(tag, e.toString())
                results = null
            }
            if (results.isNullOrEmpty() || isBogusAddress(results)) {
                val configured = lookupConfigured(action, host)
                if (!configured.isNullOrEmpty()) {
                    results = configured
                }
                source = DnsResult.FROM_HARDCODE
            }
            if (results.isNullOrEmpty() || isBogusAddress(results)) {
                val primary = lookupPrimary(action, host)
                if (!primary.isNullOrEmpty()) {
                    results = primary
                }
                via = DnsResult.FROM_SMARTDNS_SERVER
            } else {
                via = source
            }
        } else if (config.priority == 4) {
            // Priority 4 has no primary step and no bogus test: an empty system result is replaced
            // by the configured addresses, and via then stays FROM_HARDCODE.
            var source = -1
            try {
                results = lookupSystem(action, host)
                source = DnsResult.FROM_SYSTEM
            } catch (e : IOException) {
                Logger.error(tag, e.toString())
                results = null
            }
            if (results.isNullOrEmpty()) {
                results = lookupConfigured(action, host)
            } else {
                via = source
            }
        } else if (config.priority == 6 || config.priority == 7 || config.priority == 8) {
            // Priorities 6, 7 and 8 start from the configured addresses.
            results = lookupConfigured(action, host)
            if (AppDebug.sIsDebuggable) {
                Logger.debug(tag, TextBuilder.of(host).append(StringDecoder.decode("")).append(results)
                    .append(StringDecoder.decode("")).append(results?.size).toString())
            }
            // For 7 and 8 the primary resolver is the second choice; priority 6 leaves it for
            // last.
            if ((config.priority == 7 || config.priority == 8) && results.isNullOrEmpty()) {
                results = lookupPrimary(action, host)
                via = DnsResult.FROM_SMARTDNS_SERVER
            } else {
                via = DnsResult.FROM_HARDCODE
            }
            // Priority 7 asks the system resolver even when configured addresses exist, so that
            // its answers can be merged in; priorities 6 and 8 ask it only when they still have
            // nothing.
            if (results.isNullOrEmpty() || config.priority == 7) {
                try {
                    val system = lookupSystem(action, host)
                    if (results.isNullOrEmpty()) {
                        results = system
                        via = DnsResult.FROM_SYSTEM
                    } else if (config.priority == 7 && !system.isNullOrEmpty()) {
                        // add at most two system addresses that are not configured yet
                        val mix : MutableList<InetAddress> = ArrayList()
                        mix.addAll(results)
                        var added = 0
                        // Addresses are compared by raw bytes, so an address present in both lists
                        // appears once. Example: configured [A, B] and system [B, C, D, E] give
                        // [A, B, C, D]; B is skipped and the loop stops once C and D are added.
                        for (address in system) {
                            var known = false
                            for (existing in mix) {
                                if (existing != null && address != null
                                    && existing.address.contentEquals(address.address)) {
                                    known = true
                                    break
                                }
                            }
                            if (!known) {
                                mix.add(address)
                                if (++added == 2) {
                                    break
                                }
                            }
                        }
                        results = mix
                    }
                    if (AppDebug.sIsDebuggable) {
                        Logger.debug(tag, StringBuilder().append(host).append(StringDecoder.decode("")).append(results)
                            .append(StringDecoder.decode("")).append(results?.size).toString())
                    }
                } catch (e : IOException) {
                    Logger.error(tag, e.toString())
                }
            }
            // Priority 6 uses the primary resolver only as a last resort, after both configured
            // and system lookups are empty.
            if (config.priority == 6 && results.isNullOrEmpty()) {
                results = lookupPrimary(action, host)
                via = DnsResult.FROM_SMARTDNS_SERVER
            }
        } else {
            // Any other priority uses the system resolver alone; via becomes -1 when it throws.
            try {
                results = lookupSystem(action, host)
                via = DnsResult.FROM_SYSTEM
            } catch (e : IOException) {
                Logger.error(tag, e.toString())
                via = -1
                results = null
            }
        }
        // The extra fallbacks below apply only to priorities 1 to 5.
        if (config.priority == 1
            || config.priority == 2
            || config.priority == 3
            || config.priority == 4
            || config.priority == 5) {
            if (config.priority == 1
                || config.priority == 2
                || config.priority == 3) {
                // For priorities 1 to 3, an empty or bogus result is replaced by whatever
                // hostCache has cached, which may be null, and the source is marked as an expired
                // cache entry.
                if (results.isNullOrEmpty() || isBogusAddress(results)) {
                    results = lookupCached(host)
                    via = DnsResult.FROM_SMARTDNS_CACHE_EXPIRED
                }
            }
            // When the answer did not come from the configured list: an empty result falls back to
            // configured addresses, and a single address gets a second, different configured
            // address appended.
            if (via != DnsResult.FROM_HARDCODE) {
                if (results.isNullOrEmpty()) {
                    results = lookupConfigured(action, host)
                }
                else if (results.size == 1) {
                    // The existing address is passed in so that lookupSingle returns a configured
                    // address other than the one already held.
                    val alt = lookupSingle(action, host, results[0].hostAddress)
                    if (alt != null) {
                        val mix: MutableList<InetAddress> = ArrayList(results)
                        mix.add(alt)
                        if (AppDebug.sIsDebuggable) {
                            Logger.debug(tag, LogPrefix.build("", TextAppender.append("", StringBuilder(), host)), alt.hostAddress)
                        }
                        results = mix
                    }
                }
            }
        }
        if (ConfigManager.isTimeSampled()) {
            // Adding 10 sets the whole-lookup report apart from the per-source reports made inside
            // the helpers. For example, a system answer is reported once as FROM_SYSTEM by
            // lookupSystem and again as FROM_SYSTEM + 10 here.
            via += 10
            reportLookupStats(action, via, host, results, SystemClock.uptimeMillis() - t0)
        }
        // Callers never receive an empty list: a failed lookup ends in UnknownHostException.
        if (results.isNullOrEmpty()) {
            throw UnknownHostException(TextJoiner.buildString("", StringBuilder(), host))
        }
        if (AppDebug.sIsDebuggable) Logger.debug(tag, StringDecoder.decode("") + host + "  " + results)
        return results
    }

    /**
     * Lets hostCache, once set up by setConfig as resolverSource, reach the configured addresses.
     */
    override fun resolve(tag: String, host: String) = lookupConfigured(tag, host)

    /**
     * Lets hostCache reach the system resolver; failures propagate as IOException.
     */
    @Throws(IOException::class)
    override fun resolveOrThrow(tag: String, host: String) = lookupSystem(tag, host)

    @Throws(UnknownHostException::class)
    fun lookupSystem(action : String?, host : String?): List<InetAddress>? {
        val t0 = if (ConfigManager.isTimeSampled()) SystemClock.uptimeMillis() else 0L

        // getAllByName throws UnknownHostException when the name cannot be resolved, so that
        // failure leaves this method instead of reaching the null return; a null host gives the
        // loopback address.
        val list : Array<InetAddress>? = InetAddress.getAllByName(host)
        if (list != null && list.isNotEmpty()) {
            if (AppDebug.sIsDebuggable) {
                Logger.debug(tag, TextAppender.append("", StringBuilder(), host).append(StringDecoder.decode("")).append(list)
                    .append(StringDecoder.decode("")).append(list.size).append('!').toString())
            }
            // The array is copied into a List so it can be returned and reported.
            val results = listOf(*list)
            if (ConfigManager.isTimeSampled()) {
                reportLookupStats(action, DnsResult.FROM_SYSTEM, host, results, SystemClock.uptimeMillis() - t0)
            }
            return results
        }
        if (AppDebug.sIsDebuggable) {
            Logger.debug(tag, StringDecoder.decode("") + host + "!")
        }
        if (ConfigManager.isTimeSampled()) {
            reportLookupStats(action, DnsResult.FROM_SYSTEM, host, null, SystemClock.uptimeMillis() - t0)
        }
        return null
    }

    fun lookupConfigured(action: String?, host: String) : List<InetAddress>? {
        try {
            // Any failure here, including config not yet being set, is caught below and yields
            // null.
            val list = config.getAddressesFor(host)
            var results : List<InetAddress>? = null
            if (list.isNullOrEmpty()) {
                if (AppDebug.sIsDebuggable) Logger.debug(tag, StringDecoder.decode("") + host + StringDecoder.decode(""))
            }
            else {
                if (AppDebug.sIsDebuggable) Logger.debug(tag, StringDecoder.decode("") + host + StringDecoder.decode("") + list + "!")
                results = HostAddresses.toInetAddresses(host, list)
            }
            if (ConfigManager.isTimeSampled()) {
                // Configured lookups are reported with zero elapsed time, since no timing is
                // taken.
                reportLookupStats(action, DnsResult.FROM_HARDCODE, host, results, 0)
            }
            return results
        } catch (ex : Throwable) {
            if (AppDebug.sIsDebuggable) {
                // In debug builds the failure is rethrown later on the idle handler, so it
                // surfaces as a crash instead of being silently swallowed.
                ThreadHelper.postOnIdle { throw RuntimeException(ex) }
            }
        }
        return null
    }

    fun lookupSingle(action: String?, host: String, address: String?) : InetAddress? {
        try {
            var result : List<InetAddress>? = null
            val list = config.getAddressesFor(host)
            if (list.isNullOrEmpty()) {
                if (AppDebug.sIsDebuggable) Logger.debug(tag, StringDecoder.decode("") + host + StringDecoder.decode(""))
            }
            else {
                // Picks the first configured address unless it equals the one the caller already
                // has. Example: list [a, b] with address a gives b; list [a] with address a gives
                // an empty string, so nothing is added.
                var alt : String? = list[0]
                if (alt != null && alt.isNotEmpty() && address != null
                    && address == alt) {
                    alt = if (list.size > 1) list[1] else ""
                }
                if (AppDebug.sIsDebuggable) Logger.debug(tag, StringDecoder.decode("") + host + StringDecoder.decode("") + alt + "!")
                if (alt != null && alt.isNotEmpty()) {
                    val node : MutableList<String> = ArrayList(1)
                    node.add(alt)
                    result = HostAddresses.toInetAddresses(host, node)
                }
            }
            if (ConfigManager.isTimeSampled()) {
                // Reported under FROM_HARDCODE_ADD so that the appended address can be told apart
                // from a normal configured lookup.
                reportLookupStats(action, DnsResult.FROM_HARDCODE_ADD, host, result, 0)
            }
            // Only the first converted address is returned, or null when conversion produced
            // nothing.
            return if (result.isNullOrEmpty()) null else result[0]
        } catch (ex : Throwable) {
            if (AppDebug.sIsDebuggable) {
                ThreadHelper.postOnIdle { throw RuntimeException(ex) }
            }
        }
        return null
    }

    fun lookupPrimary(action : String?, host : String) : List<InetAddress>? {
        var result : List<InetAddress>? = null
        var dnsResult : DnsResult? = null
        try {
            if (ConfigManager.isTimeSampled()) {
                // When sampling, an analytics event carrying the host is sent before the primary
                // resolver is asked.
                HashMap<String, String>().apply {
                    this.put(StringDecoder.decode(""), StringDecoder.decode(""))
                    this.put(StringDecoder.decode(""), host)
                    Analytics.track(StringDecoder.decode(""), StringDecoder.decode(""), this)
                }
            }
            val t0 = if (ConfigManager.isTimeSampled()) SystemClock.uptimeMillis() else 0L
            // The DnsResult carries both the addresses and the source code that is reported for
            // them.
            dnsResult = hostCache.lookup(action, host)
            val list = dnsResult?.ips
            if (list.isNullOrEmpty()) {
                if (AppDebug.sIsDebuggable) Logger.debug(tag, StringDecoder.decode("") + host + StringDecoder.decode(""))
            }
            else {
                if (AppDebug.sIsDebuggable) {
                    Logger.debug(tag, StringDecoder.decode("") + host + StringDecoder.decode("") + list.toString()
                        + StringDecoder.decode("") + dnsResult!!.source)
                }
                result = HostAddresses.toInetAddresses(host, list)
            }
            if (ConfigManager.isTimeSampled()) {
                if (dnsResult != null) {
                    // The resolver's own source code is reported; FROM_SMARTDNS_SERVER is used
                    // only when it returned no result object.
                    reportLookupStats(action, dnsResult.source, host, result, SystemClock.uptimeMillis() - t0)
                }
                else {
                    reportLookupStats(action, DnsResult.FROM_SMARTDNS_SERVER, host, result, SystemClock.uptimeMillis() - t0)
                }
            }
            return result
        } catch (ex : Throwable) {
            if (AppDebug.sIsDebuggable) {
                ThreadHelper.postOnIdle { throw RuntimeException(ex) }
            }
            // Primary failures are always sent to analytics, with the exception, its stack trace,
            // the host and any addresses already received; they are not limited to sampled
            // sessions.
            HashMap<String, String>().apply {
                this.put(StringDecoder.decode(""), StringDecoder.decode(""))
                this.put(StringDecoder.decode(""), ex.toString())
                this.put(StringDecoder.decode(""), Logger.stackTrace(ex))
                this.put(StringDecoder.decode(""), host)
                if (dnsResult?.ips != null) {
                    this.put(StringDecoder.decode(""), dnsResult?.ips.toString())
                }
                Analytics.track(StringDecoder.decode(""), StringDecoder.decode(""), this)
            }
        }
        return null
    }

    /**
     * True when the list holds a single address that matches one of the known bogus patterns.
     */
    fun isBogusAddress(results: List<InetAddress?>) : Boolean {
        // Lists of two or more addresses are never treated as bogus, even if one of them matches a
        // pattern.
        if (results.size == 1) {
            val address = results[0]
            if (address?.hostAddress != null) {
                // The test is a prefix match on the textual form of the address, so it covers
                // whole address ranges.
                if (address.hostAddress.startsWith(StringDecoder.decode("")) ||
                    address.hostAddress.startsWith(StringDecoder.decode("")) ||
                    address.hostAddress.startsWith(StringDecoder.decode("")) ||
                    address.hostAddress.startsWith(StringDecoder.decode(""))) {
                    return true
                }
                return false
            }
        }
        return false
    }

    fun lookupCached(host : String) : List<InetAddress>? {
        try {
            var results : List<InetAddress>? = null
            // Reads hostCache's stored addresses without starting a new query; lookup marks such
            // results as FROM_SMARTDNS_CACHE_EXPIRED.
            val list = hostCache.getCachedAddresses(host, false)
            if (!list.isNullOrEmpty()) {
                if (AppDebug.sIsDebuggable) Logger.debug(tag, StringDecoder.decode("") + host + StringDecoder.decode("") + list)
                results = HostAddresses.toInetAddresses(host, list)
            }
            else if (AppDebug.sIsDebuggable) {
                Logger.debug(tag, StringDecoder.decode("") + host + StringDecoder.decode(""))
            }
            return results
        } catch (ex : Throwable) {
            if (AppDebug.sIsDebuggable) {
                ThreadHelper.postOnIdle { throw RuntimeException(ex) }
            }
            // As with lookupPrimary, cache failures are always sent to analytics, whether or not
            // the session is sampled.
            HashMap<String, String>().apply {
                this.put(StringDecoder.decode(""), StringDecoder.decode(""))
                this.put(StringDecoder.decode(""), ex.toString())
                this.put(StringDecoder.decode(""), Logger.stackTrace(ex))
                this.put(StringDecoder.decode(""), host)
                Analytics.track(StringDecoder.decode(""), StringDecoder.decode(""), this)
            }
        }
        return null
    }

    fun reportLookupStats(action: String?, via : Int, host: String?, results : List<InetAddress?>?, deltat : Long) {
        if (AppDebug.sIsDebuggable) {
            if (results.isNullOrEmpty()) {
                Logger.debug(tag, LogPrefix.build("",
                    TextAppender.append("", TextAppender.append("", StringBuilder(), via), host)
                        .append(StringDecoder.decode("")).append(deltat)))
            }
            else {
                // Only the first address is logged; the non-null assertion assumes the list holds
                // no null entries.
                Logger.debug(tag, TextAppender.append("", TextAppender.append("", StringBuilder(), via), host)
                    .append(StringDecoder.decode("")).append(deltat).append(StringDecoder.decode(""))
                    .append(results[0]!!.hostAddress).append('!').toString())
            }
        }
        if (ConfigManager.isTimeSampled() && !host.isNullOrEmpty()) {
            // lookups of the statistics host itself are not reported
            val statUri = AppConfig.ServerUrls.STAT_URI
            // Lookups whose host appears in STAT_URI, either as is or in one of two decorated
            // forms, are not reported, so that reaching the statistics server adds no entries of
            // its own.
            val isStatHost = if (statUri != null && statUri.contains(host)) {
                true
            } else if (statUri?.contains(StringDecoder.decode("")) == true
                && statUri?.contains(TextJoiner.buildString("", StringBuilder(), host)) == true) {
                true
            } else {
                statUri?.contains(StringDecoder.decode("")) == true
                    && statUri?.contains(TextJoiner.buildString("", StringBuilder(), host)) == true
            }
            if (isStatHost) {
                return
            }
            var outcome = StringDecoder.decode("")
            val firstAddress : String
            // An empty result switches the outcome label and leaves the first address blank.
            if (results.isNullOrEmpty()) {
                outcome = StringDecoder.decode("")
                firstAddress = ""
            } else {
                firstAddress = results[0]!!.hostAddress
            }
            HashMap<String, String>().apply {
                this.put(StringDecoder.decode(""), outcome)
                this.put(StringDecoder.decode(""), "" + via)
                this.put(StringDecoder.decode(""), host)
                // The current priority and port are attached, so that each event shows which
                // configuration produced it.
                this.put(StringDecoder.decode(""), TextBuilder.of("").append(config.priority).toString())
                this.put(StringDecoder.decode(""), TextBuilder.of("").append(config.port).toString())
                this.put(StringDecoder.decode(""), "" + firstAddress)
                this.put(StringDecoder.decode(""), "" + deltat)
                // The action is included only when the caller supplied one.
                if (action != null)
                    this.put(StringDecoder.decode(""), action)
                Analytics.track(StringDecoder.decode(""), StringDecoder.decode(""), this)
            }
        }
    }

    fun setConfig(dns: DnsRecords) {
        // config and hostCache are given the same records, and this object becomes hostCache's
        // resolverSource.
        config = dns
        hostCache.config = dns
        hostCache.resolverSource = this
    }
}
