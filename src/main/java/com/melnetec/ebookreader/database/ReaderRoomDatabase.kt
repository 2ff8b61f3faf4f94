/*
 * Provides one shared Room database that holds the EPUB and PDF bookmark tables and exposes a DAO
 * for each. getInstance passes to ReaderRoomDatabaseHolder, which builds the database once and
 * caches it in the companion's volatile instance field. The builder registers ReaderRoomCallback.
 * Its onOpen reads that same field and, in one transaction launched on the caller's scope, clears
 * each bookmark table whose startup-clear preference is true.
 */
package com.melnetec.ebookreader.database

import android.app.Application
import android.util.Log
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import androidx.room.withTransaction
import androidx.sqlite.db.SupportSQLiteDatabase
import app.bookmark.EpubBookmark
import app.bookmark.PdfBookmark
import app.bookmarks.BookmarkDao
import app.bookmarks.PdfBookmarkDao
import app.extensions2.getBooleanPref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Database(
    entities = [EpubBookmark::class, PdfBookmark::class], version = 1, exportSchema = false

)
@TypeConverters(value = [DateConverter::class])
abstract class ReaderRoomDatabase : RoomDatabase() {

    companion object {
        /**
         * Volatile, so a database assigned under the holder's lock is seen by threads that read
         * the field without taking the lock.
         */
        @Volatile
        private var instance: ReaderRoomDatabase? = null

        val instanceHolder = ReaderRoomDatabaseHolder()

        fun getInstance(application: Application, scope: CoroutineScope): ReaderRoomDatabase = instanceHolder.getInstance(application, scope)
    }

    abstract fun epubBookmarkDao(): BookmarkDao

    abstract fun pdfBookmarkDao(): PdfBookmarkDao

    class ReaderRoomCallback(val application: Application, val scope: CoroutineScope) : RoomDatabase.Callback() {

        override fun onOpen(db: SupportSQLiteDatabase) {

            // If instance is still null, the startup cleanup is skipped. The work runs on the
            // supplied scope, not on the thread that opens the database.
            instance?.run {

                scope.launch {

                    // Both clears share one transaction, so if the block throws, the deletions are
                    // rolled back together.
                    this@run.withTransaction {

                        val logTag = this@run.javaClass.simpleName
                        Log.i(logTag, "-> check flag for delete bookmark entities on startup")

                        // Each flag defaults to false, so a preference that was never set leaves
                        // its bookmarks in place.
                        if (application.getBooleanPref("elibrary-epub-preference", "pref_epub_clear_when_start", false)) {
                            this@run.epubBookmarkDao().clear()
                            Log.i(logTag, "-> delete all epub bookmarks")
                        }
                        if (application.getBooleanPref("elibrary-pdf-preference", "pref_pdf_clear_when_start", false)) {
                            this@run.pdfBookmarkDao().clear()
                            Log.i(logTag, "-> delete all pdf bookmarks")
                        }
                    }
                }
            }
        }

    }

    class ReaderRoomDatabaseHolder {

        fun getInstance(application: Application, scope: CoroutineScope): ReaderRoomDatabase {

            // Double-checked locking: the second null test inside synchronized stops two threads
            // that both saw null from building two databases.
            return instance ?: synchronized(this) {

                instance ?: run {

                    val name = "melnetec_reader.db"
                    val builder = Room.databaseBuilder(application, ReaderRoomDatabase::class.java, name).apply {
                        // No migrations are registered, so any schema version change makes Room
                        // drop and recreate the tables, deleting stored bookmarks.
                        fallbackToDestructiveMigration()
                        addCallback(ReaderRoomCallback(application, scope))
                    }
                    builder.build().also { instance = it }
                }
            }
        }
    }
}
