package concurrent

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

/** Scope helpers for the Java code, which cannot call kotlinx's runBlocking without a checked catch. */
object Scopes {
    @JvmStatic
    fun createScope(dispatcher: CoroutineDispatcher): CoroutineScope = CoroutineScope(dispatcher)

    @JvmStatic
    fun cancel(scope: CoroutineScope) = scope.cancel()

    @JvmStatic
    fun <T> runBlocking(block: suspend CoroutineScope.() -> T): T = kotlinx.coroutines.runBlocking(block = block)
}
