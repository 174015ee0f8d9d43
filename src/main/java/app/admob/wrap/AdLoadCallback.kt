/*
 * onLoadStarted gives a pid and the ids started; onLoadFinished sorts networks into succeeded,
 * failed and unknown.
 */
package app.admob.wrap

/**
 * Hears the networks' start-up in AdManager.init: which started, and which came up, failed or are still unknown.
 */
interface AdLoadCallback {
    fun onLoadStarted(pid: String, ids: List<String>)

    fun onLoadFinished(successIds: List<String>, failIds: List<String>, unknownIds: List<String>)
}
