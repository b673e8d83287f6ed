package preferences

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.preferencesDataStore

/** The app's one preferences store: the meter's chosen ISO and compensation. */
val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = "settings")

object PreferenceKeys {
    @JvmField
    val ISO = intPreferencesKey("iso")

    @JvmField
    val COMPENSATION = intPreferencesKey("compensation")
}
