package app.coroutines

import flowimpl.SubscribableBase
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * A hot stream that replays its last [replay] values to each subscriber; the sink a shared
 * upstream is collected into.
 */
public class SharedBuffer(replay: Int = 1) : SubscribableBase(), SharedSink, Stream {
    private val shared = MutableSharedFlow<Any?>(replay)

    override suspend fun emit(value: Any?): Unit = shared.emit(value)

    @OptIn(kotlinx.coroutines.ExperimentalCoroutinesApi::class)
    override fun reset(): Unit = shared.resetReplayCache()

    override fun offer(value: Any?): Boolean = shared.tryEmit(value)

    override fun subscriberCount(): StateFlow<Int> = shared.subscriptionCount

    /** Never completes: a subscriber stays until it is cancelled. */
    override suspend fun collect(collector: Collector) {
        shared.collect(collector)
    }
}
