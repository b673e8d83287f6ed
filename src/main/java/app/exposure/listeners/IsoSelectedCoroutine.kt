/*
 * A suspend block, run in a coroutine scope, that writes the chosen ISO into the activity's
 * DataStore through SaveIsoPreferenceSuspend.
 */
package app.exposure.listeners

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.edit
import kotlinx.coroutines.CoroutineScope
import preferences.dataStore
import ru.ralterio.exposure.ui.ExposureMeterActivity
import kotlin.coroutines.Continuation

/** Stores the chosen ISO. */
class IsoSelectedCoroutine(
    private val activity: ExposureMeterActivity,
    private val iso: Int,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    /**
     * Neither the scope nor the completion is read.
     */
    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(scope: CoroutineScope) {
        // Suspends until the store has written the change.
        activity.dataStore.edit(SaveIsoPreferenceSuspend(iso, null) as suspend (MutablePreferences) -> Unit)
    }
}
