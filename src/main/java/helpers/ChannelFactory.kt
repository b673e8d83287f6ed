package helpers

import channels.BufferChannel
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel

object ChannelFactory {
    /** A channel of [capacity] whose full buffer acts as BufferOverflow's entry [overflow]. */
    @JvmStatic
    fun create(capacity: Int, overflow: Int, @Suppress("UNUSED_PARAMETER") defaults: Int): BufferChannel =
        BufferChannel(Channel(capacity, BufferOverflow.values()[overflow]))
}
