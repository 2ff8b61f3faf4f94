/*
 * Builds one shared Room database for chapters and licenses and hands out that single instance.
 * getInstance uses double-checked locking on the volatile INSTANCE, so concurrent callers build
 * the database at most once, and getDatabase is only an alias for it. Two registered migrations
 * add columns to the licenses table, and version gaps with no migration path fall back to
 * destructive migration. Each time the database opens, a callback runs LicenseDao.ensureSchema in
 * a transaction on the caller's scope.
 */
package th.or.evtetix.tkread.room

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.room.withTransaction
import androidx.sqlite.db.SupportSQLiteDatabase
import app.audiobook.dao.ChapterDao
import app.audiobook.dao.LicenseDao
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

abstract class AppDatabase : RoomDatabase() {

    abstract val primaryDao: ChapterDao

    abstract val secondaryDao: LicenseDao

    companion object {
        @Volatile
        var INSTANCE: AppDatabase? = null
            private set

        fun getDatabase(context: Context, scope: CoroutineScope): AppDatabase = getInstance(context, scope)

        fun getInstance(context: Context, scope: CoroutineScope): AppDatabase {
            // The outer null check skips the lock once the database is built; the inner check
            // inside synchronized stops a thread that waited on the lock from building a second
            // instance.
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: run {
                    // The application context is passed so the singleton does not hold on to
                    // whichever activity or service first asked for it.
                    val instance = Room.databaseBuilder(
                        context.applicationContext,
                        AppDatabase::class.java,
                        "melnetec_evtetix.db"
                    )
                        .addMigrations(MIGRATION_2_3, MIGRATION_4_5)
                        .fallbackToDestructiveMigration()
                        .addCallback(AppRoomCallback(scope))
                        .build()

                    INSTANCE = instance
                    instance
                }
            }
        }

        private class Migration2To3 : Migration(2, 3) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // If the column already exists, the ALTER throws; the catch prints the error and
                // the migration still completes.
                try {
                    db.execSQL("ALTER TABLE licenses ADD COLUMN media_length INTEGER NOT NULL DEFAULT 0 ")
                } catch (ex: Throwable) {
                    ex.printStackTrace()
                }
            }
        }

        private class Migration4To5 : Migration(4, 5) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // As in the 2-to-3 step, a failing ALTER is printed and the migration is still
                // treated as done.
                try {
                    db.execSQL("ALTER TABLE licenses ADD COLUMN content_status TEXT")
                } catch (ex: Throwable) {
                    ex.printStackTrace()
                }
            }
        }

        private val MIGRATION_2_3 = Migration2To3()

        private val MIGRATION_4_5 = Migration4To5()
    }

    private class AppRoomCallback(private val scope: CoroutineScope) :
        RoomDatabase.Callback() {
        override fun onOpen(db: SupportSQLiteDatabase) {
            super.onOpen(db)
            // If INSTANCE has not been set yet when the database opens, the schema step is skipped
            // for that open; otherwise it is launched on the scope given to getInstance, outside
            // this callback.
            INSTANCE?.let { database ->
                scope.launch {
                    database.withTransaction {
                        LicenseDao.ensureSchema(database.secondaryDao)
                    }
                }
            }
        }
    }
}
