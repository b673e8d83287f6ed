/*
 * A coroutine dispatcher that runs blocks by posting them to the given Handler's thread.
 */
package app.mainthread

import android.os.Handler
import kotlinx.coroutines.MainCoroutineDispatcher
import kotlinx.coroutines.Runnable
import kotlin.coroutines.CoroutineContext

/** A main-thread dispatcher that posts each block to [handler]. */
public class MainThreadHandler(@JvmField public val handler: Handler) : MainCoroutineDispatcher() {
    /**
     * Returning itself means even immediate dispatch posts the block instead of running it in
     * place.
     */
    override val immediate: MainCoroutineDispatcher get() = this

    override fun dispatch(context: CoroutineContext, block: Runnable) {
        handler.post(block)
    }
}
