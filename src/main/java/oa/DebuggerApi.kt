/*
 * Per-network debug hooks: showDebugger opens a debugger for a uid, while putValue, getValue and
 * removeValue manage stored strings.
 */
package oa

import android.content.Context

/**
 * One network's side of the ad debug service (AdProvider): its mediation debugger and its stored test devices.
 */
interface DebuggerApi {
    fun showDebugger(context: Context, uid: String)

    fun putValue(key: String, value: String)

    fun getValue(uid: String): String

    fun removeValue(key: String)
}
