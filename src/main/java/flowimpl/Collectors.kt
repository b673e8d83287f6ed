package flowimpl

import app.coroutines.Collector
import app.coroutines.Command
import app.coroutines.LatestAction
import app.coroutines.Stream
import kotlinx.coroutines.Job
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.transformLatest
import kotlin.coroutines.CoroutineContext

/**
 * Passes values on to [collector] only from the coroutine it was made in, and only until it is
 * released: a stream that emits from elsewhere, or after it ended, fails.
 */
public class CheckedCollector(private val collector: Collector, private val context: CoroutineContext) : Collector {
    private var released = false

    override suspend fun emit(value: Any?) {
        check(!released) { "Emission after the stream has ended" }
        check(currentCoroutineContext()[Job] === context[Job]) {
            "A stream emitted from another coroutine than the one collecting it"
        }
        collector.emit(value)
    }

    public fun release() {
        released = true
    }
}

/** Takes values and drops them. */
public object IgnoringCollector : Collector {
    override suspend fun emit(value: Any?) {}
}

/** Something with subscribers that can be counted as they come and go. */
public abstract class SubscribableBase {
    public abstract fun subscriberCount(): StateFlow<Int>
}

/**
 * Runs [action] for each command of [upstream]; a newer command cancels the action still running.
 * Runs in [context], with a buffer of [capacity] that overflows as BufferOverflow's entry [overflow].
 */
public class LatestTransformStream(
    private val action: LatestAction,
    private val upstream: Flow<Command>,
    private val context: CoroutineContext,
    private val capacity: Int,
    private val overflow: Int,
) : Stream {
    override suspend fun collect(collector: Collector) {
        upstream.transformLatest<Command, Any?>(action)
            .buffer(capacity, BufferOverflow.values()[overflow])
            .flowOn(context)
            .collect(collector)
    }
}
