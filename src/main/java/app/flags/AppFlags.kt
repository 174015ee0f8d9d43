/*
 * Holds a process-wide ready flag that markReady sets to true.
 */
package app.flags

object AppFlags {
    private val className: String? = AppFlags::class.java.canonicalName
    private var ready = false

    @JvmStatic
    fun markReady() {
        ready = true
    }
}
