package channels

import kotlinx.coroutines.handleCoroutineException
import kotlin.coroutines.CoroutineContext

internal class ProducerCoroutine<E>(
    parentContext: CoroutineContext,
    channel: Channel<E>
) : ReportCallbackTask<E>(
    parentContext = parentContext,
    channel = channel,
    initParentJob = true,
    active = true
), ProducerScope<E> {

    override fun onCancelled(cause: Throwable, handled: Boolean) {
        if (!channel.close(cause) && !handled) handleCoroutineException(context, cause)
    }

    override fun onCompleted(value: Unit) {
        channel.close()
    }


    override val isActive: Boolean get() = super.isActive
}
