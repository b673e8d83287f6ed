package coroutines

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

object CoroutineUtils {
    /** Starts the block on the main thread. */
    @JvmStatic
    fun launch(block: suspend CoroutineScope.() -> Unit): Job = MainScope().launch(block = block)
}
