/*
 * Implementations receive the same placement type string in both methods.
 */
package mediation.config

/** The config fetcher as ConfigSync sees it: refetch one placement, or tell whether it is being fetched. */
interface ConfigGate {
    fun invalidate(type: String)

    fun isLoading(type: String): Boolean
}
