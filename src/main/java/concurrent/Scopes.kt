package concurrent

import kotlinx.coroutines.CoroutineScope

/** Scope helpers for the Java code, which cannot call kotlinx's runBlocking without a checked catch. */
object Scopes {
    @JvmStatic
    fun <T> runBlocking(block: suspend CoroutineScope.() -> T): T = kotlinx.coroutines.runBlocking(block = block)
}
