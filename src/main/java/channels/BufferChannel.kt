package channels

import kotlinx.coroutines.channels.Channel

/** A channel that Java can use without suspending: a failed try answers [FailedResult]. */
class BufferChannel(@JvmField val channel: Channel<Any?>) {
    fun tryReceive(): Any? = channel.tryReceive().let { if (it.isSuccess) it.getOrNull() else FailedResult }

    fun trySend(element: Any?): Any? = channel.trySend(element).let { if (it.isSuccess) Unit else FailedResult }

    fun close(cause: Throwable?): Boolean = channel.close(cause)
}

/** What a try on [BufferChannel] answers when nothing was taken or sent. */
object FailedResult

/** The outcome of a send: [isSuccess] unless the channel answered [FailedResult]. */
class ChannelResult(@JvmField val value: Any?) {
    val isSuccess: Boolean get() = value !== FailedResult
}
