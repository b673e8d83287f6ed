package app.coroutines

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingCommand
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map

/** Turns the live subscriber count into commands for the sharing. */
public interface StartPolicy {
    public fun commands(subscriberCount: StateFlow<Int>): Flow<Command>
}

/** A start policy of kotlinx's [SharingStarted]. */
public class BasicStartPolicy(private val started: SharingStarted) : StartPolicy {
    override fun commands(subscriberCount: StateFlow<Int>): Flow<Command> =
        started.command(subscriberCount).map { Command.values()[(it as SharingCommand).ordinal] }
}

public object StartPolicies {
    /** Collects the upstream at once. */
    @JvmField
    public val IMMEDIATE: BasicStartPolicy = BasicStartPolicy(SharingStarted.Eagerly)

    /** Collects the upstream once the first subscriber comes. */
    @JvmField
    public val DEFERRED: BasicStartPolicy = BasicStartPolicy(SharingStarted.Lazily)
}

/** True once there is a subscriber. */
public class SubscriberCheck : suspend (Int) -> Boolean {
    override suspend fun invoke(count: Int): Boolean = count > 0
}

/** Runs the action for a command; used with a latest-only transform, so a newer command cancels it. */
public class LatestAction(private val action: suspend (Command) -> Unit) : suspend (kotlinx.coroutines.flow.FlowCollector<Any?>, Command) -> Unit {
    override suspend fun invoke(collector: kotlinx.coroutines.flow.FlowCollector<Any?>, command: Command) {
        action(command)
    }
}
