/*
 * Migration factory that ignores its Context and returns an empty list, so a preferences store
 * built with it runs no migrations.
 */
package app.datastore2

import android.content.Context
import androidx.datastore.core.DataMigration
import androidx.datastore.preferences.core.Preferences

private object EmptyMigrationList : (Context) -> List<DataMigration<Preferences>> {
    override fun invoke(p1: Context): List<DataMigration<Preferences>> = listOf()
}
