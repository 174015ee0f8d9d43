package init

import android.content.Context

/**
 * Started once AppLovin has initialised. Nothing in the code says what it runs, so it runs nothing.
 */
object Bootstrap {
    fun start(context: Context) {
    }
}
