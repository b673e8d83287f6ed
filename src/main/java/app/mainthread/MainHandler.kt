/*
 * Builds one asynchronous Handler on the main looper when the file loads and keeps it in a
 * MainThreadHandler. Any failure leaves that field null instead of throwing.
 */
package app.mainthread

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import java.lang.reflect.Constructor

@Volatile
private var choreographer: Choreographer? = null

private val mainThreadHandler: MainThreadHandler? =
    runCatching { MainThreadHandler(createHandler(Looper.getMainLooper())) }.getOrNull()

/**
 * Creates an asynchronous [Handler] for [looper], falling back to a plain one
 * when the hidden constructor is missing.
 */
public fun createHandler(looper: Looper): Handler {
    // From API 28 the static createAsync factory is called through reflection. Older versions look
    // up the hidden (Looper, Callback, boolean) constructor and pass true for async, and fall back
    // to a plain Handler when it is missing.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        return Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java)
            .invoke(null, looper) as Handler
    }
    val constructor: Constructor<Handler>
    try {
        constructor = Handler::class.java.getDeclaredConstructor(
            Looper::class.java, Handler.Callback::class.java, Boolean::class.javaPrimitiveType
        )
    } catch (ignored: NoSuchMethodException) {
        return Handler(looper)
    }
    return constructor.newInstance(looper, null, true)
}
