/*
 * Suspends a producer until its channel closes, then runs the cleanup block, whether the wait ends
 * by closing or by cancellation.
 */
package channels

import kotlinx.coroutines.Job
import kotlinx.coroutines.suspendCancellableCoroutine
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
