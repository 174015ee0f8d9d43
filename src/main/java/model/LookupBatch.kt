package model

/** Addresses by host that one DoH query brought. */
class LookupBatch(var entries: Map<String, List<String>>?, var type: Int)
