/*
 * Declares the receiving side of a channel: suspending and result-wrapped receives, iteration,
 * cancellation and an untyped non-suspending poll.
 */
package channels

import java.util.concurrent.CancellationException
import kotlinx.coroutines.channels.ChannelIterator
import kotlinx.coroutines.channels.ChannelResult

interface ReceiveChannel<out E> {
    suspend fun receiveCatching(): ChannelResult<E>
    fun cancel(cause: CancellationException?)
    suspend fun receive(): E
    fun iterator(): ChannelIterator<E>
    fun poll(): Any?
}
