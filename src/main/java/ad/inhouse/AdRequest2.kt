/*
 * Value holder for one in-house ad request, with equality and hashing over all five fields.
 */
package ad.inhouse

import strings.StringDecoder

/**
 * A null timeout lets the show step fall back to a 3000 ms countdown.
 */
class AdRequest2(
    var timeout: Long?,
    var format: String,
    var path: String,
    var link: String,
    val requestId: String
) {

    override fun toString(): String {
        return "${StringDecoder.decode("")}$timeout${StringDecoder.decode("")}$format${StringDecoder.decode("")}$path${StringDecoder.decode("")}$link${StringDecoder.decode("")}$requestId)"
    }

    override fun hashCode(): Int {
        // A null timeout hashes as 0, and each further field folds in with multiplier 31, over the
        // same fields that equals compares.
        var result = timeout?.hashCode() ?: 0
        result = 31 * result + format.hashCode()
        result = 31 * result + path.hashCode()
        result = 31 * result + link.hashCode()
        result = 31 * result + requestId.hashCode()
        return result
    }


    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AdRequest2) return false
        if (timeout != other.timeout) return false
        if (format != other.format) return false
        if (path != other.path) return false
        if (link != other.link) return false
        return requestId == other.requestId
    }

}
