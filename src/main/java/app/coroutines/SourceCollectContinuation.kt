package app.coroutines

import flowimpl.IgnoringCollector
import flowimpl.LatestTransformStream
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first

/**
 * Collects [upstream] into the shared sink as the start policy says: at once,
 * after the subscriber check, or again for each latest command.
 */
public class SourceCollectContinuation(
    private val policy: SharingStarted,
    private val upstream: Flow<Any?>,
    private val shared: MutableSharedFlow<Any?>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Policies are compared by identity, so only the Eagerly and Lazily instances take the
        // short paths, and any other policy is driven by its commands.
        if (policy === SharingStarted.Eagerly) {
            upstream.collect(shared)
            return
        }
        if (policy !== SharingStarted.Lazily) {
            // The policy turns the live subscriber count into commands, passed through
            // distinctUntilChanged before each reaches the action.
            val commands = policy.command(shared.subscriptionCount).distinctUntilChanged()
            val action = CollectBlockContinuation(upstream, shared)
            LatestTransformStream(LatestAction(action), commands, EmptyCoroutineContext, -2, 1)
                .buffer(0)
                .collect(IgnoringCollector)
            return
        }
        // Suspends until the subscriber count first satisfies SubscriberCheck, then collects once.
        shared.subscriptionCount.first(SubscriberCheck())
        upstream.collect(shared)
    }
}
