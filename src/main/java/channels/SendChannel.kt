/*
 * Declares the sending side of a channel, including close handlers and non-suspending sends.
 */
package channels

interface SendChannel<in E> {
    fun isFull(): Boolean
    fun trySend(element: E): Any
    fun invokeOnClose(handler: (Throwable?) -> Unit)
    suspend fun send(element: E)
    fun close(cause: Throwable? = null): Boolean
}
