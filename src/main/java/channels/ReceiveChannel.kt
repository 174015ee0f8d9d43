package channels

import java.util.concurrent.CancellationException

interface ReceiveChannel<out E> {
    suspend fun receiveCatching(): ApiClient<E>
    fun cancel(cause: CancellationException?)
    suspend fun receive(): E
    fun iterator(): ChannelIterator<E>
    fun poll(): Any?
}
