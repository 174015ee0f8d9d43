package channels

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.newCoroutineContext
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.coroutineContext
import kotlin.coroutines.resume

suspend fun ProducerScope<*>.awaitClose(block: () -> Unit) {
    if (coroutineContext[Job.Key] !== this) error("awaitClose() can only be invoked from the producer context")
    try {
        suspendCancellableCoroutine<Unit> { cont ->
            invokeOnClose { cont.resume(Unit) }
        }
    } finally {
        block()
    }
}


fun<E> CoroutineScope.produce(
    context: CoroutineContext = EmptyCoroutineContext,
    capacity: Int = 0,
    onBufferOverflow: BufferOverflow = BufferOverflow.SUSPEND,
    start: CoroutineStart = CoroutineStart.DEFAULT,
    onCompletion: ((Throwable?) -> Unit)? = null,
    block: suspend ProducerScope<E>.() -> Unit
): ReceiveChannel<E> {
    val channel = Channel<E>(capacity, onBufferOverflow)

    return ProducerCoroutine<E>(
        parentContext = this.newCoroutineContext(context),
        channel = channel
    ).also { coroutine ->
        onCompletion?.let { coroutine.invokeOnCompletion(handler = onCompletion) }
        coroutine.start(start, receiver = coroutine, block = block)
    }
}
