package app.database

import android.util.Log
import androidx.room.withTransaction
import th.or.evtetix.tkread.room.AppDatabase

/**
 * Both clears share one transaction, so a failure rolls back and leaves both tables intact.
 */
suspend fun clearDatabase(db: AppDatabase): Unit = db.withTransaction {
    db.secondaryDao.clear()
    db.primaryDao.clear()
    Log.i("AppDatabase", "-> clear room data base")
}

/** The same clear, under the name the licence cleanup calls. */
suspend fun clearLicenses(db: AppDatabase) = clearDatabase(db)
