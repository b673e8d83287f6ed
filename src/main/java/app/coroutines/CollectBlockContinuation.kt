package app.coroutines

/**
 * Handles one [Command]: the first one collects [upstream] into the shared sink,
 * the third one resets the sink or offers it the initial value.
 */
public class CollectBlockContinuation(
    private val upstream: Stream,
    shared: SharedBuffer,
) : suspend (Command) -> Unit {
    private val shared: SharedSink = shared
    /**
     * While this is NONE, command ordinal 2 resets the sink instead of offering a value.
     */
    private val initialValue: Any? = Streams.NONE

    override suspend fun invoke(command: Command) {
        val ordinal = command.ordinal
        // Ordinal 0 collects upstream, ordinal 2 resets or offers, and any other ordinal does
        // nothing.
        if (ordinal != 0) {
            if (ordinal == 2) {
                if (initialValue === Streams.NONE) {
                    shared.reset()
                } else {
                    shared.offer(initialValue)
                }
            }
        } else {
            upstream.collect(shared)
        }
    }
}
