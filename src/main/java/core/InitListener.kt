/*
 * Network entry point: a tag naming it and a start method that may return no adapter.
 */
package core

import adapi.MediationAdapter
import android.content.Context

/**
 * A network registered by its module: named by `tag()`, started by `configureAndInit`.
 */
interface InitListener {
    fun tag(): String

    fun configureAndInit(context: Context, callback: InitCallback): MediationAdapter?
}
