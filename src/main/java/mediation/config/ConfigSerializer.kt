/*
 * Joins pairs as first, pairSeparator, second, with entrySeparator between entries; the trailing
 * separator is trimmed, and an empty list yields an empty string.
 */
package mediation.config

object ConfigSerializer {

    fun serialize(values: List<Pair<*, *>>, pairSeparator: String, entrySeparator: String): String {
        if (values.isEmpty()) {
            return ""
        }

        val buffer = StringBuffer()
        for (entry in values) {
            buffer.append(entry.first.toString() + pairSeparator + entry.second.toString())
            buffer.append(entrySeparator)
        }

        return buffer.substring(0, buffer.length - entrySeparator.length)
    }
}
