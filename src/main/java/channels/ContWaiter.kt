package channels

import kotlinx.coroutines.CancellableContinuationImpl
import kotlinx.coroutines.Waiter
import kotlinx.coroutines.internal.Segment

internal class ContWaiter<in E>(val cont: CancellableContinuationImpl<ApiClient<E>>) : Waiter {
    override fun invokeOnCancellation(
        segment: Segment<*>,
        index: Int
    ){
        cont.invokeOnCancellation(segment, index)
    }
}
