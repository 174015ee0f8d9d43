/*
 * entries is null until it is filled; the map is mutable and keyed by host.
 */
package model

/** DnsResolver's cache by host, kept as JSON in filesDir. */
class DnsCache {
    var entries: MutableMap<String, CacheEntry>? = null
}
