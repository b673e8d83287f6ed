/*
 * A suspend block, run in a coroutine scope, that writes the chosen compensation into the
 * activity's DataStore through SaveCompensationPreferenceSuspend.
 */
package app.exposure.listeners

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.edit
import kotlinx.coroutines.CoroutineScope
import preferences.dataStore
import ru.ralterio.exposure.ui.ExposureMeterActivity
import kotlin.coroutines.Continuation

/** Stores the chosen compensation. */
class CompensationSelectedCoroutine(
    private val activity: ExposureMeterActivity,
    private val compensation: Int,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    /**
     * The scope and the completion are not used.
     */
    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(scope: CoroutineScope) {
        // edit suspends until the store has written the change.
        activity.dataStore.edit(SaveCompensationPreferenceSuspend(compensation, null) as suspend (MutablePreferences) -> Unit)
    }
}
