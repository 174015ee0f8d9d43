/*
 * Combines a coroutine scope with a send channel for producer coroutines.
 */
package channels

import kotlinx.coroutines.CoroutineScope

interface ProducerScope<in E> : CoroutineScope, SendChannel<E>
