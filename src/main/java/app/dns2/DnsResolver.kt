/*
 * Resolves host names to IP addresses through an HTTP lookup service and keeps the answers in an
 * in-memory cache, which is loaded lazily from a JSON file and written back through ThreadHelper
 * after each change. lookup is the entry point: it answers from the cache while an entry is within
 * its TTL. On a miss it builds a host list headed by the requested host, asks queryRemote to look
 * up the first host of that list, stores the reply with storeBatch and reads the cache again. The
 * cache object is the monitor for every access to its entries, and loadCache runs before any read.
 * The OkHttp client is built once in initClient and resolves its own server name from the same
 * cache first, then through resolverSource.
 */
package app.dns2

import app.analytics.Analytics
import android.content.Context
import app.dns.DnsConfig
import app.dns.DnsResult
import app.dns.ResolverSource
import app.settings.ConfigManager
import com.norrivex.chopsdk.json_gson.MyJsonParser
import net.HostAddresses
import config.BuildConfig as AppEnvironment
import okhttp3.Dns
import okhttp3.OkHttpClient
import okhttp3.ConnectionPool
import okhttp3.Request
import app.sdk.TextBuilderJoiner
import app.sdk.TextJoiner
import json.JsonUtil
import logging.Logger
import model.CacheEntry
import model.DnsCache
import model.JsonResponse
import model.LookupBatch
import com.google.gson.reflect.TypeToken
import app.cache.CacheFiles
import strings.StringDecoder
import format.LogPrefix
import threading.ThreadHelper
import java.io.File
import java.io.IOException
import java.lang.reflect.Type
import java.net.InetAddress
import java.net.UnknownHostException
import java.security.SecureRandom
import java.util.concurrent.TimeUnit
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSession
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManager

/**
 * One instance owns one cache, one client and one pending-host list, but remote lookups that take
 * the waiting path in lookup are serialised across all instances by the companion lock.
 */
class DnsResolver(val context: Context) {
    /**
     * Must be assigned before lookup or queryRemote run, since it is read for the mode, server
     * URL, TTL, batch size, preload hosts and resolve order; reading it unset throws
     * UninitializedPropertyAccessException.
     */
    lateinit var config: DnsConfig
    /**
     * Used by the client's Dns only after a cache miss; while null, neither resolve call adds
     * anything, so such lookups end in UnknownHostException.
     */
    var resolverSource: ResolverSource? = null
    /**
     * Created on first use by initClient and reused for every remote query afterwards.
     */
    var httpClient: OkHttpClient? = null
    var logTag: String = StringDecoder.decode("")
    /**
     * Besides holding the data, this object is the lock that guards its entries map.
     */
    var cache = DnsCache()
    /**
     * Set in the finally block of loadCache, so a failed read of the cache file is never retried
     * for this instance.
     */
    var cacheLoaded = false
    /**
     * Hosts of the remote query currently running under lookupLock; it is empty while no such
     * query is running.
     */
    var pendingHosts = ArrayList<String>()

    companion object {
        // Shared by every DnsResolver instance, so at most one waiting-path remote query runs at a
        // time in the process.
        private val lookupLock = Any()

        @JvmStatic
        fun saveCache(dnsResolver: DnsResolver) {
            try {
                var value: String? = null
                // Locking the same object that storeBatch and loadCache lock gives a consistent
                // snapshot of the entries during serialisation.
                synchronized(dnsResolver.cache) {
                    val cacheObject = dnsResolver.cache
                    val localType: Type = TypeToken.get(DnsCache::class.java).type
                    try {
                        value = MyJsonParser.gson.toJson(cacheObject, localType)
                    } catch (e: Throwable) {
                        Logger.exception(MyJsonParser.logTag, e)
                        value = StringDecoder.decode("")
                    }
                }
                if (AppEnvironment.sIsDebuggable) {
                    Logger.info(dnsResolver.logTag, StringDecoder.decode("") + dnsResolver.cacheFilePath())
                    Logger.info(dnsResolver.logTag, StringDecoder.decode("") + value + "!")
                }
                // Nothing is written when serialisation produced no text.
                if (value.isNullOrEmpty()) {
                    return
                }
                try {
                    CacheFiles.write(dnsResolver.cacheFilePath(), value, false)
                } catch (e: Throwable) {
                    Logger.error(dnsResolver.logTag, StringDecoder.decode("") + value + " ", e)
                }

            } catch (th: Throwable) {
                // Any other failure becomes an Analytics event carrying the exception text and its
                // stack trace, and it is not rethrown.
                val hashMap: MutableMap<String, String> = HashMap()
                hashMap[StringDecoder.decode("")] = StringDecoder.decode("")
                hashMap[StringDecoder.decode("")] = th.toString()
                hashMap[StringDecoder.decode("")] = Logger.stackTraceOf(th)
                Analytics.logEvent(StringDecoder.decode(""), StringDecoder.decode(""), hashMap)
            }
        }

        @JvmStatic
        fun verifyHost(hostname: String, session: SSLSession?): Boolean {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session)
        }
    }

    /**
     * The same path is used to read, write and delete the cache file; it lies under the app's
     * private files directory.
     */
    fun cacheFilePath(): String {
        return LogPrefix.build("", StringBuilder("${this.context.filesDir.absolutePath}${File.separator}"))
    }

    /**
     * Returns null for a missing entry or for an entry with a null or empty address list. With
     * checkTTL false, an entry is returned whatever its age. Example with a 60-second TTL: the
     * window is 60000 ms, so an entry stamped at 1000 is returned at 50000 (age 49000) but not at
     * 70000 (age 69000). A negative age, meaning the clock went back, also gives null.
     */
    fun getCachedAddresses(key: String, checkTTL: Boolean): List<String>? {
        loadCache()
        synchronized(this.cache) {
            val entry = this.cache.entries?.get(key)
            if (entry == null || entry.value == null || entry.value!!.isEmpty()) {
                return null
            }
            if (!checkTTL) {
                return entry.value
            }
            val currentTimeMillis = System.currentTimeMillis()
            if (AppEnvironment.sIsDebuggable) {
                Logger.info(
                    logTag,
                    StringDecoder.decode("") + key + StringDecoder.decode("") + currentTimeMillis + StringDecoder.decode("") + entry.time
                )
            }
            if (currentTimeMillis - entry.time >= 0 && currentTimeMillis - entry.time < config.cacheTtlSeconds() * 1000) {
                return entry.value
            }
            return null
        }
    }

    /**
     * Returns null when the hostname is null or empty, or when no addresses are found. Otherwise
     * the result records whether the addresses came from the cache or from the server.
     */
    fun lookup(requestTag: String?, hostname: String?): DnsResult? {
        if (AppEnvironment.sIsDebuggable) {
            Logger.info(logTag, TextJoiner.buildString("", StringBuilder(), hostname))
        }
        if (hostname == null || hostname.isEmpty()) {
            return null
        }
        loadCache()
        var list = getCachedAddresses(hostname, true)
        val source: Int
        if (!list.isNullOrEmpty()) {
            if (AppEnvironment.sIsDebuggable) {
                Logger.info(logTag, TextBuilderJoiner.appendToBuilder("", StringBuilder(), hostname).append(StringDecoder.decode("")).append(list).toString())
            }
            source = DnsResult.FROM_SMARTDNS_CACHE
        } else {
            // a letter after a dot marks a host name rather than an address literal
            var dotSeen = false
            var isHostName = false
            for (current in hostname) {
                if (current == '.') {
                    dotSeen = true
                    continue
                }
                if ((current in 'a'..'z' || current in 'A'..'Z') && dotSeen) {
                    isHostName = true
                    break
                }
            }
            if (isHostName) {
                val safeMode: Boolean
                synchronized(pendingHosts) {
                    // True when no waiting-path query is running or when the running one already
                    // covers this host. Such callers wait on lookupLock and recheck the cache; all
                    // other callers query at once, in parallel.
                    safeMode = pendingHosts.isEmpty() || pendingHosts.contains(hostname)
                }

                val hostList = ArrayList<String>()
                hostList.add(hostname)
                collectPendingHosts(hostList)

                if (safeMode) {
                    // one lock for all instances
                    synchronized(lookupLock) {
                        // Rechecks under the lock, because a query that finished while this thread
                        // was waiting may already have filled the entry.
                        list = getCachedAddresses(hostname, true)
                        if (list.isNullOrEmpty()) {
                            synchronized(pendingHosts) {
                                pendingHosts.clear()
                                // Publishing the list makes concurrent lookups for these hosts
                                // take the waiting path instead of issuing their own queries.
                                pendingHosts.addAll(hostList)
                            }
                            val result = queryRemote(requestTag, hostname, hostList)
                            if (result != null) {
                                storeBatch(result)
                            }
                            synchronized(pendingHosts) {
                                // Cleared whether or not the query returned a batch, so later
                                // misses are not forced to wait.
                                pendingHosts.clear()
                            }
                            list = getCachedAddresses(hostname, true)
                        }
                    }
                } else {
                    // Runs outside lookupLock and leaves pendingHosts untouched.
                    val result = queryRemote(requestTag, hostname, hostList)
                    if (result != null) {
                        storeBatch(result)
                    }
                    list = getCachedAddresses(hostname, true)
                }
                if (AppEnvironment.sIsDebuggable) {
                    Logger.info(logTag, TextBuilderJoiner.appendToBuilder("", StringBuilder(), hostname).append(
                        StringDecoder.decode("")).append(list).toString())
                }
                // The source is marked as the server even when the cache is still empty; in that
                // case the check below returns null.
                source = DnsResult.FROM_SMARTDNS_SERVER
            } else {
                if (AppEnvironment.sIsDebuggable) {
                    Logger.info(logTag, TextJoiner.buildString("", StringBuilder(), hostname))
                }
                // The list is still empty on this path, so the check below returns null for
                // non-host-name input.
                source = -1
            }
        }
        if (list.isNullOrEmpty()) {
            return null
        }
        val dnsResult = DnsResult()
        dnsResult.source = source
        dnsResult.ips = list
        dnsResult.host = hostname
        return dnsResult
    }

    /**
     * Proceeds only for modes 2, 3 and 4, and looks up only the first entry of hostQueue. It
     * returns a batch that maps that host to its A and AAAA record data, possibly an empty list,
     * or null when there is no body, no answers, or any failure. Analytics events are sent when
     * ConfigManager.isTimeSampled() is true, and a successful lookup is reported with its first
     * address.
     */
    fun queryRemote(requestTag: String?, lookupHost: String?, hostQueue: List<String>): LookupBatch? {
        val server = config.mode()
        if (server != 2 && server != 3 && server != 4) {
            return null
        }
        val hostToLookup = hostQueue[0]
        // The client must exist before newCall; the call below is null-safe in case it does not.
        initClient()
        var serverUrl = StringDecoder.decode("")
        if (config.serverUrl() != null && config.serverUrl()!!.length > 0) {
            serverUrl = config.serverUrl()!!
        }
        // A request is built only when the configured URL does not already contain the
        // host-derived text; otherwise execution falls through to the null return at the end.
        if (!serverUrl.contains(TextJoiner.buildString("", StringBuilder(), hostToLookup))) {
            val requestUrl = serverUrl + LogPrefix.build("", TextBuilderJoiner.appendToBuilder("", StringBuilder(), hostToLookup))
            if (AppEnvironment.sIsDebuggable) {
                Logger.debug(logTag, StringDecoder.decode("") + requestUrl + "!")
            }
            val request = Request.Builder()
                .url(requestUrl)
                .get()
                .header(StringDecoder.decode(""), StringDecoder.decode(""))
                .build()
            val call = httpClient?.newCall(request)
            try {
                val response = call?.execute()
                val bytes = response?.body()?.bytes()
                // The body is read in full before it is closed, so the text stays usable
                // afterwards.
                val body = if (bytes != null) String(bytes, Charsets.UTF_8) else ""
                if (response != null) {
                    try {
                        response.body()?.close()
                    } catch (closeError: Throwable) {
                        Logger.error(logTag, StringDecoder.decode(""), closeError)
                    }
                }
                // An empty body is logged as a warning and yields null, with a sampled Analytics
                // event.
                if (body.length > 0) {
                    if (AppEnvironment.sIsDebuggable) {
                        Logger.debug(logTag, StringDecoder.decode("") + body + "!")
                    }
                    val jsonResponse = JsonUtil.fromJson(body, JsonResponse::class.java)
                    // A parse failure, a missing answers list or an empty one all fall through to
                    // the sampled report and the null return below.
                    if (jsonResponse != null && jsonResponse.answers != null && jsonResponse.answers!!.isNotEmpty()) {
                        if (AppEnvironment.sIsDebuggable) {
                            Logger.debug(logTag, StringDecoder.decode("") + jsonResponse.answers + "!")
                        }
                        val hashMap = HashMap<String, List<String>>()
                        val totalResponse = ArrayList<String>()
                        // keep only A (1) and AAAA (28) records
                        for (record in jsonResponse.answers!!) {
                            if (record != null) {
                                val type = record.type
                                if (type != 1 && type != 28) {
                                    continue
                                }
                                val data = record.data
                                if (data != null && data.length > 0) {
                                    totalResponse.add(record.data!!)
                                }
                            }
                        }
                        // The list may be empty; storeBatch skips empty lists, so such a batch
                        // leaves the cache unchanged.
                        hashMap[hostToLookup] = totalResponse

                        val newBatch = LookupBatch(null, 0)
                        newBatch.type = 0
                        newBatch.entries = hashMap

                        if (AppEnvironment.sIsDebuggable) {
                            Logger.debug(logTag, StringDecoder.decode(""), newBatch)
                        }
                        // All three branches return the same batch; they differ only in the
                        // Analytics event sent.
                        if (ConfigManager.isTimeSampled() && totalResponse.isEmpty()) {
                            val map: MutableMap<String, String> = HashMap()
                            map[StringDecoder.decode("")] = StringDecoder.decode("")
                            map[StringDecoder.decode("")] = StringDecoder.decode("")
                            map[StringDecoder.decode("")] = hostToLookup
                            map[StringDecoder.decode("")] = body
                            Analytics.logEvent(StringDecoder.decode(""), StringDecoder.decode(""), map)
                            return newBatch
                        } else if (totalResponse.isNotEmpty()) {
                            val map: MutableMap<String, String> = HashMap()
                            map[StringDecoder.decode("")] = hostToLookup
                            val firstAddress: String? = totalResponse[0]
                            if (firstAddress != null) {
                                map[StringDecoder.decode("")] = firstAddress
                            } else {
                                map[StringDecoder.decode("")] = ""
                            }
                            Analytics.logEvent(StringDecoder.decode(""), StringDecoder.decode(""), map)
                            return newBatch
                        } else {
                            return newBatch
                        }
                    }
                    if (ConfigManager.isTimeSampled()) {
                        val map: MutableMap<String, String> = HashMap()
                        map[StringDecoder.decode("")] = StringDecoder.decode("")
                        map[StringDecoder.decode("")] = StringDecoder.decode("")
                        map[StringDecoder.decode("")] = hostToLookup
                        map[StringDecoder.decode("")] = body
                        Analytics.logEvent(StringDecoder.decode(""), StringDecoder.decode(""), map)
                    }
                    if (AppEnvironment.sIsDebuggable) {
                        Logger.debug(logTag, StringDecoder.decode(""))
                    }
                    return null
                }
                Logger.warn(logTag, StringDecoder.decode(""))
                if (ConfigManager.isTimeSampled()) {
                    val map: MutableMap<String, String> = HashMap()
                    map[StringDecoder.decode("")] = StringDecoder.decode("")
                    map[StringDecoder.decode("")] = StringDecoder.decode("")
                    map[StringDecoder.decode("")] = hostToLookup
                    Analytics.logEvent(StringDecoder.decode(""), StringDecoder.decode(""), map)
                    return null
                }
                return null
            } catch (th: Throwable) {
                if (ConfigManager.isTimeSampled()) {
                    val map: MutableMap<String, String> = HashMap()
                    map[StringDecoder.decode("")] = StringDecoder.decode("")
                    map[StringDecoder.decode("")] = th.toString()
                    map[StringDecoder.decode("")] = hostToLookup
                    Analytics.logEvent(StringDecoder.decode(""), StringDecoder.decode(""), map)

                }
                Logger.error(logTag, StringDecoder.decode(""), th)
                return null
            }
        }
        // Reached only when the URL already contains the host text; every mode returns null here.
        if (server == 3) {
            return null
        }
        return null
    }

    /**
     * Appends preload hosts whose entries are missing or stale, then stale or null cached entries,
     * so that one query could refresh them. Each size check happens before the next add, so the
     * list can reach maxBatchSize plus one: with a limit of 3 and one starting host, hosts are
     * added while the size is at most 3, ending at 4. Duplicates are not removed.
     */
    fun collectPendingHosts(hostQueue: ArrayList<String>) {
        val presetHosts = config.preloadHosts()
        val now = System.currentTimeMillis()
        if (!presetHosts.isNullOrEmpty()) {
            synchronized(cache) {
                for (host in presetHosts) {
                    if (config.maxBatchSize() < hostQueue.size) {
                        break
                    }
                    val entry = if (cache.entries == null) null else cache.entries!![host]
                    if (entry == null) {
                        hostQueue.add(host)
                    } else if (now - entry.time <= 0 || now - entry.time > config.cacheTtlSeconds() * 1000) {
                        hostQueue.add(host)
                    }
                }
            }
        }
        synchronized(cache) {
            if (cache.entries == null || hostQueue.size > config.maxBatchSize()) {
                return
            }
            if (cache.entries!!.keys.isEmpty()) {
                return
            }
            for (host in cache.entries!!.keys) {
                val entry = cache.entries!![host]
                // Fresh entries are skipped; null entries and stale ones are queued.
                if (entry != null && !(now - entry.time <= 0 || now - entry.time > config.cacheTtlSeconds() * 1000)) continue else {
                    hostQueue.add(host)
                    if (hostQueue.size > config.maxBatchSize()) {
                        break
                    }
                }
            }
        }

    }

    /**
     * Every host in one batch gets the same timestamp, taken when the first non-empty list is met.
     * Hosts with null or empty lists are skipped and keep any existing entry. Trimming and saving
     * happen only if something was stored.
     */
    fun storeBatch(batch: LookupBatch) {
        if (batch.entries == null || batch.entries!!.isEmpty()) {
            return
        }
        if (AppEnvironment.sIsDebuggable) {
            Logger.info(logTag, StringDecoder.decode(""), batch)
        }

        var changed = false
        var timestamp = -1L

        synchronized(cache) {
            if (cache.entries == null) {
                cache.entries = HashMap()
            }
            for (host in batch.entries!!.keys) {
                val values = batch.entries!![host]

                if (values == null || values.isEmpty()) {
                    continue
                }
                if (timestamp == -1L) {
                    timestamp = System.currentTimeMillis()
                }
                val entry = CacheEntry(source = host, value = values, time = timestamp)
                cache.entries!![host] = entry
                changed = true
                if (AppEnvironment.sIsDebuggable) {
                    Logger.info(logTag, StringDecoder.decode(""), host, entry)
                }
            }
            if (changed) {
                // trimCache takes no lock of its own, so it must be called while the cache lock is
                // held, as it is here.
                trimCache()
            }
        }

        if (changed) {
            // Posted after the lock is released; saveCache takes the lock again when it runs.
            scheduleSave()
        }
    }

    /**
     * Acts only above 1400 entries and removes just the single entry with the smallest time on
     * each call. Example: 1400 entries plus a batch of 3 new hosts gives 1403, and one removal
     * leaves 1402.
     */
    fun trimCache() {
        if (cache.entries == null || cache.entries!!.size <= 1400) {
            return
        }
        var oldestKey = ""
        var oldestEntry: CacheEntry? = null
        for (host in cache.entries!!.keys) {
            val entry = cache.entries!![host]
            if (oldestEntry == null) {
                oldestKey = host
                oldestEntry = entry
                continue
            }
            if (entry != null && entry.time < oldestEntry.time) {
                oldestKey = host
                oldestEntry = entry
            }
        }
        if (oldestKey.isNotEmpty()) {
            cache.entries!!.remove(oldestKey)
        }
    }

    @Synchronized
    fun initClient() {
        if (this.httpClient != null) {
            return
        }
        val builder = OkHttpClient.Builder()
        builder.connectionPool(ConnectionPool(1, 3L, TimeUnit.MINUTES))
        builder.hostnameVerifier(Companion::verifyHost)
        // The client resolves its own hosts here: first from the cache within the TTL, then
        // through resolverSource. Addresses obtained from resolverSource are not written to the
        // cache.
        builder.dns(object : Dns {
            override fun lookup(hostname: String): List<InetAddress> {
                try {
                    val cached = getCachedAddresses(hostname, true)
                    if (!cached.isNullOrEmpty()) {
                        val cachedAddresses = HostAddresses.toInetAddresses(hostname, cached)
                        if (!cachedAddresses.isNullOrEmpty()) {
                            return cachedAddresses
                        }
                    }
                } catch (th: Throwable) {
                    // A failure while reading or converting cached addresses is only logged, and
                    // resolution falls through to resolverSource.
                    Logger.exception(logTag, th)
                }

                // Order 1 calls resolve first and resolveOrThrow second; order 2 queries both
                // every time; any other value calls resolveOrThrow first. The second source is
                // asked only when both are required or the first returned nothing. One fixed host
                // name, compared against a decoded string, always queries both.
                val resolveFirst = config.resolveOrder() == 1
                val useBoth = config.resolveOrder() == 2
                val queryBoth = if (hostname == StringDecoder.decode("")) true else useBoth
                val resolved = ArrayList<InetAddress>()

                if (resolveFirst) {
                    val primary = resolverSource?.resolve(StringDecoder.decode(""), hostname)
                    if (primary != null) resolved += primary
                    if (queryBoth || resolved.isEmpty()) {
                        try {
                            val secondary = resolverSource?.resolveOrThrow(StringDecoder.decode(""), hostname)
                            if (secondary != null) resolved += secondary
                        } catch (e: IOException) {
                            // Only IOException from resolveOrThrow is caught; other exceptions
                            // propagate to OkHttp.
                            Logger.warn(logTag, e.toString())
                        }
                    }
                } else {
                    try {
                        val primary = resolverSource?.resolveOrThrow(StringDecoder.decode(""), hostname)
                        if (primary != null) resolved += primary
                    } catch (e: IOException) {
                        Logger.warn(logTag, e.toString())
                    }
                    if (queryBoth || resolved.isEmpty()) {
                        val secondary = resolverSource?.resolve(StringDecoder.decode(""), hostname)
                        if (secondary != null) resolved += secondary
                    }
                }

                if (resolved.isEmpty()) {
                    // OkHttp reports this as a failed call, which the catch in queryRemote turns
                    // into a null result.
                    throw UnknownHostException(TextJoiner.buildString("", StringBuilder(), hostname))
                }

                return resolved
            }

        })


        try {
            var factory: SSLSocketFactory? = null
            try {
                // The context is initialised with a DnsTrustManager instance and a SecureRandom.
                val sslContext = SSLContext.getInstance(StringDecoder.decode(""))
                sslContext.init(null, arrayOf<TrustManager>(DnsTrustManager()), SecureRandom())
                factory = sslContext.socketFactory
            } catch (e: Exception) {
                // a missing factory makes the call below fail and the client keeps its default SSL setup
            }

            // A second DnsTrustManager instance is passed here, and any Throwable from the setup
            // is swallowed.
            builder.sslSocketFactory(factory!!, DnsTrustManager())
        } catch (th: Throwable) {}
        httpClient = builder.build()
        // The dispatcher limit is set after build, on the client that every later query reuses.
        httpClient!!.dispatcher().setMaxRequestsPerHost(5)
    }

    /**
     * The flag is checked once without the lock and once under it, so concurrent first callers
     * read the file only once. A file with 1500 or more entries is deleted and its content
     * ignored.
     */
    fun loadCache() {
        if (this.cacheLoaded) {
            return
        }
        synchronized(cache) {
            if (this.cacheLoaded) {
                return
            }
            try {

                val loaded = JsonUtil.readFromFile(cacheFilePath(), TypeToken.get(DnsCache::class.java).type) as DnsCache?
                if (loaded != null && !loaded.entries.isNullOrEmpty()) {
                    if (loaded.entries!!.size < 1500) {
                        // The loaded map replaces the current one wholesale rather than being
                        // merged into it.
                        cache.entries = loaded.entries
                    } else {
                        // Deleting the file stops an oversized cache from being read again; the
                        // in-memory cache keeps its current entries.
                        CacheFiles.delete(cacheFilePath())
                        if (AppEnvironment.sIsDebuggable) {
                            Logger.info(logTag, StringDecoder.decode("") + loaded.entries!!.size + "!")
                        }
                    }
                    if (AppEnvironment.sIsDebuggable) {
                        Logger.info(logTag, StringDecoder.decode("") + cache.entries + "!")
                    }
                } else {
                    if (AppEnvironment.sIsDebuggable) {
                        Logger.info(logTag, StringDecoder.decode(""))
                    }
                }
            } catch (th: Throwable) {
                // Read or parse failures are reported to Analytics and not rethrown, and the
                // finally block still marks the cache as loaded.
                val map: MutableMap<String, String> = HashMap()
                map[StringDecoder.decode("")] = StringDecoder.decode("")
                map[StringDecoder.decode("")] = th.toString()
                map[StringDecoder.decode("")] = Logger.stackTraceOf(th)
                Analytics.logEvent(StringDecoder.decode(""), StringDecoder.decode(""), map)
            } finally {
                cacheLoaded = true
            }
        }
    }

    /**
     * Each change posts its own save of the whole cache; saves are not coalesced.
     */
    fun scheduleSave() {
        ThreadHelper.post(
            Runnable {
                saveCache(this@DnsResolver)
            }
        )
    }
}
