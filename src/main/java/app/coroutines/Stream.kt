package app.coroutines

import kotlinx.coroutines.flow.FlowCollector

/** Takes the values of a [Stream]. */
public interface Collector : FlowCollector<Any?>

/** A cold source of values, handed one by one to a [Collector]. */
public interface Stream {
    public suspend fun collect(collector: Collector)
}

/** What a start policy tells the sharing to do, as kotlinx's SharingCommand. */
public enum class Command { START, STOP, STOP_AND_RESET_REPLAY_CACHE }

/** Where a shared upstream goes: emitted values, and [reset] or [offer] of the replayed one. */
public interface SharedSink : Collector {
    public fun reset()

    public fun offer(value: Any?): Boolean
}
