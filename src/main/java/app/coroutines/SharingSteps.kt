package app.coroutines

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.SharingCommand

/** True once there is a subscriber. */
public class SubscriberCheck : suspend (Int) -> Boolean {
    override suspend fun invoke(count: Int): Boolean = count > 0
}

/** Runs the action for a command; used with a latest-only transform, so a newer command cancels it. */
public class LatestAction(private val action: suspend (SharingCommand) -> Unit) : suspend (FlowCollector<Any?>, SharingCommand) -> Unit {
    override suspend fun invoke(collector: FlowCollector<Any?>, command: SharingCommand) {
        action(command)
    }
}
