package logging

import android.util.Log
import timber.log.Timber

/**
 * The app's Timber tree. Planted once in App (kind 0), it prints every line to the platform log.
 * LoggerHolder's instance is the one the code logs through: its calls go out through Timber under
 * the tag last set, so they reach every planted tree.
 */
class Logger(@JvmField val kind: Int) : Timber.Tree() {
    private var currentTag: String? = null

    fun setTag(tag: String) {
        currentTag = tag
    }

    fun log(message: String) = Timber.tag(currentTag ?: "App").i(message)

    fun debug(message: String) = Timber.tag(currentTag ?: "App").d(message)

    fun warn(message: String) = Timber.tag(currentTag ?: "App").w(message)

    fun logError(error: Throwable) = Timber.tag(currentTag ?: "App").e(error)

    fun error(error: Throwable) = Timber.tag(currentTag ?: "App").e(error, error.message)

    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        Log.println(priority, tag ?: "App", message)
    }
}
