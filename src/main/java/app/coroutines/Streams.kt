package app.coroutines

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow

public object Streams {
    /** Stands for "no value". */
    @JvmField
    public val NONE: Any = Any()

    /** The values of [upstream], each that equals the one before left out. */
    public fun <T> distinct(upstream: Flow<T>): Flow<T> = upstream.distinctUntilChanged()

    /** [upstream] collected in a coroutine of its own, with a buffer of [capacity] between. */
    public fun buffered(upstream: Stream, capacity: Int): Stream = object : Stream {
        override suspend fun collect(collector: Collector) {
            flow { upstream.collect(object : Collector { override suspend fun emit(value: Any?) = this@flow.emit(value) }) }
                .buffer(capacity)
                .collect(collector)
        }
    }

    /** Suspends until [source] has a value that passes [check], and returns it. */
    public suspend fun <T> first(source: Flow<T>, check: suspend (T) -> Boolean): T = source.first(check)
}
