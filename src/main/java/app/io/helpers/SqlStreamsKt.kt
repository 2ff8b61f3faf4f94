/*
 * Holds database and stream helpers. They apply DataStore migrations, copy or read whole streams,
 * drop Room's FTS sync triggers and run raw Room queries.
 */
package app.io.helpers

import android.database.Cursor
import androidx.datastore.core.DataMigration
import androidx.datastore.core.DataStore
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteQuery
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

/**
 * Every element must be a DataMigration, or the cast throws inside updateData. The cleanUp calls
 * run only after updateData has finished.
 */
suspend fun invokeAll(list: List<Any?>, updater: DataStore<Any?>) {
    val tasks = ArrayList<suspend () -> Unit>()
    updater.updateData { startingData ->
        // each migration that applies transforms the data in turn and queues its cleanUp
        list.fold(startingData) { data, migration ->
            @Suppress("UNCHECKED_CAST")
            val dataMigration = migration as DataMigration<Any?>
            // Each migration sees the output of the one before it, so list order matters.
            if (dataMigration.shouldMigrate(data)) {
                tasks.add { dataMigration.cleanUp() }
                dataMigration.migrate(data)
            } else data
        }
    }
    // every task runs; later failures are attached to the first one as suppressed
    var failure: Throwable? = null
    for (task in tasks) {
        try {
            task()
        } catch (e: Throwable) {
            if (failure == null) {
                failure = e
            } else {
                failure.addSuppressed(e)
            }
        }
    }
    // The first failure is rethrown only after all cleanups have been attempted.
    if (failure != null) {
        throw failure
    }
}

@Throws(IOException::class)
fun copyStream(stream: InputStream, output: OutputStream) {
    // Copies in 8192-byte chunks until read returns -1; the output stream is not flushed or closed
    // here.
    val buffer = ByteArray(0x2000)
    var read = stream.read(buffer)
    while (read >= 0) {
        output.write(buffer, 0, read)
        read = stream.read(buffer)
    }
}

fun dropFtsSyncTriggers(db: SupportSQLiteDatabase) {
    val triggers = ArrayList<String>()
    // Names are collected first, so the cursor is closed before any DROP changes sqlite_master.
    db.query("SELECT name FROM sqlite_master WHERE type = 'trigger'").use { cursor ->
        while (cursor.moveToNext()) {
            triggers.add(cursor.getString(0))
        }
    }
    for (trigger in triggers) {
        // Only triggers with Room's FTS content-sync prefix are dropped; all other triggers stay.
        if (trigger.startsWith("room_fts_content_sync_")) {
            db.execSQL("DROP TRIGGER IF EXISTS $trigger")
        }
    }
}

@Throws(IOException::class)
fun readAllBytes(stream: InputStream): ByteArray {
    // The initial capacity is at least 8192 bytes, or the stream's available estimate when that is
    // larger; the buffer grows as needed anyway.
    val capacity = maxOf(8192, stream.available())
    val output = ByteArrayOutputStream(capacity)
    copyStream(stream, output)
    return output.toByteArray()
}

fun queryCursor(db: RoomDatabase, sqLiteQuery: SupportSQLiteQuery): Cursor {
    return db.query(sqLiteQuery)
}
