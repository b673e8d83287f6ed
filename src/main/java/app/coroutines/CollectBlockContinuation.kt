package app.coroutines

import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharingCommand

/**
 * Handles one [SharingCommand]: the first one collects [upstream] into the shared sink,
 * the third one resets the sink or offers it the initial value.
 */
public class CollectBlockContinuation(
    private val upstream: Flow<Any?>,
    private val shared: MutableSharedFlow<Any?>,
) : suspend (SharingCommand) -> Unit {
    /**
     * While this is NONE, command ordinal 2 resets the sink instead of offering a value.
     */
    private val initialValue: Any? = Streams.NONE

    @OptIn(ExperimentalCoroutinesApi::class)
    override suspend fun invoke(command: SharingCommand) {
        val ordinal = command.ordinal
        // Ordinal 0 collects upstream, ordinal 2 resets or offers, and any other ordinal does
        // nothing.
        if (ordinal != 0) {
            if (ordinal == 2) {
                if (initialValue === Streams.NONE) {
                    shared.resetReplayCache()
                } else {
                    shared.tryEmit(initialValue)
                }
            }
        } else {
            upstream.collect(shared)
        }
    }
}
