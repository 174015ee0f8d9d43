/*
 * A singleton that exposes one start hook taking a Context.
 */
package init

import android.content.Context

/**
 * Started once AppLovin has initialised; runs nothing.
 */
object Bootstrap {
    fun start(context: Context) {
    }
}
