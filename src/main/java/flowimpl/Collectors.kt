package flowimpl

import app.coroutines.LatestAction
import kotlinx.coroutines.Job
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.SharingCommand
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.transformLatest
import kotlin.coroutines.CoroutineContext

/**
 * Passes values on to [collector] only from the coroutine it was made in, and only until it is
 * released: a stream that emits from elsewhere, or after it ended, fails.
 */
public class CheckedCollector(private val collector: FlowCollector<Any?>, private val context: CoroutineContext) : FlowCollector<Any?> {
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
public object IgnoringCollector : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {}
}

/**
 * Runs [action] for each command of [upstream]; a newer command cancels the action still running.
 * Runs in [context], with a buffer of [capacity] that overflows as BufferOverflow's entry [overflow].
 */
public class LatestTransformStream(
    private val action: LatestAction,
    private val upstream: Flow<SharingCommand>,
    private val context: CoroutineContext,
    private val capacity: Int,
    private val overflow: Int,
) : Flow<Any?> {
    override suspend fun collect(collector: FlowCollector<Any?>) {
        upstream.transformLatest<SharingCommand, Any?>(action)
            .buffer(capacity, BufferOverflow.values()[overflow])
            .flowOn(context)
            .collect(collector)
    }
}
