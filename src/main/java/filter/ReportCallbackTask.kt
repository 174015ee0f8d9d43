/*
 * A single-method lookup that filter code queries by condition key.
 */
package filter

/** Gives the device's value for a filter condition's key (null when unknown). */
interface ReportCallbackTask {
    fun resolve(key: String): String?
}
