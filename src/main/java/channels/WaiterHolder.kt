package channels

import kotlinx.coroutines.Waiter

internal class WaiterHolder(
    val waiter: Waiter
) {
    override fun toString(): String = "WaiterEB($waiter)"
}
