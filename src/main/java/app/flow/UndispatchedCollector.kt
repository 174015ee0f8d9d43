package app.flow

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.flow.FlowCollector

/**
 * Internal [FlowCollector] that wraps another collector and calls the [emit]
 * function using [withContextUndispatched].
 */
internal class UndispatchedCollector<T>(
    downstream: FlowCollector<T>,
    private val context: CoroutineContext
) : FlowCollector<T> {
    private val threadContext: Any? = context.threadContextElements()
    private val emitAction: suspend (T) -> Unit = { value -> downstream.emit(value) }

    override suspend fun emit(value: T) {
        withContextUndispatched(context, value, threadContext, emitAction)
    }
}
