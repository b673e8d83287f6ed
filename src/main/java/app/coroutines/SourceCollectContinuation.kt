package app.coroutines

import flowimpl.IgnoringCollector
import flowimpl.LatestTransformStream
import flowimpl.SubscribableBase
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope as TaskScope

/**
 * Collects [upstream] into the shared sink as the start policy says: at once,
 * after the subscriber check, or again for each latest command.
 */
public class SourceCollectContinuation(
    policy: BasicStartPolicy,
    private val upstream: Stream,
    shared: SharedBuffer,
) : suspend (TaskScope) -> Unit {
    private val policy: StartPolicy = policy
    private val shared: SharedSink = shared

    override suspend fun invoke(scope: TaskScope) {
        // Policies are compared by identity, so only the IMMEDIATE and DEFERRED instances take the
        // short paths, and any other policy is driven by its commands.
        if (policy === StartPolicies.IMMEDIATE) {
            upstream.collect(shared)
            return
        }
        if (policy !== StartPolicies.DEFERRED) {
            // The policy turns the live subscriber count into commands, passed through
            // Streams.distinct before each reaches the action.
            val commands = Streams.distinct(policy.commands((shared as SubscribableBase).subscriberCount()))
            val action = CollectBlockContinuation(upstream, shared as SharedBuffer)
            Streams.buffered(
                LatestTransformStream(LatestAction(action), commands, EmptyCoroutineContext, -2, 1),
                0
            ).collect(IgnoringCollector)
            return
        }
        // Suspends until the subscriber count first satisfies SubscriberCheck, then collects once.
        Streams.first((shared as SubscribableBase).subscriberCount(), SubscriberCheck())
        upstream.collect(shared)
    }
}
