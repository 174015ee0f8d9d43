package model

/** One host of DnsResolver's cache: its addresses and when they were stored (ms). */
data class CacheEntry(val source: String, val value: List<String>?, val time: Long)
