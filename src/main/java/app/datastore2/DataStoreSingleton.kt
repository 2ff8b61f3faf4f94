/*
 * Holds what is needed to create one Preferences DataStore: a function that gives the migrations
 * for a Context, a CoroutineScope, a lock object and a volatile store field that starts as null.
 */
package app.datastore2

import android.content.Context
import androidx.datastore.core.DataMigration
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.CoroutineScope

class DataStoreSingleton(private val produceMigrations: (Context) -> List<DataMigration<Preferences>>, private val scope: CoroutineScope) {
    private val lock = Any()

    @Volatile
    private var store: DataStore<Preferences>? = null
}
