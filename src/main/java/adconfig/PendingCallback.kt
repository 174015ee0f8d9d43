/*
 * Pairs a config section name with a function name. The reporter is nullable, so a callback may
 * have no one to tell.
 */
package adconfig

/** A consumer of one (section, function) slot of the remote config; the fetcher hands it each fetch's result. */
class PendingCallback(val name: String, val function: String, val reporter: Reporter?) {

    /**
     * Both calls hand back the name and function, so one reporter can serve several slots.
     */
    interface Reporter {
        /** The fetch failed or brought nothing new for the slot. */
        fun onFetchFailed(name: String, function: String, reason: String)

        /** The slot's value (JSON) after a fetch. */
        fun onFetched(name: String, function: String, value: String)
    }
}
