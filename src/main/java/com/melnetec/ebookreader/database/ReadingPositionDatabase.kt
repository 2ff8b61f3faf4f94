/*
 * Provides one shared Room database for per-book reading positions in the readings table, plus the
 * migrations that bring older files up to version 3. getInstance passes to the holder, which
 * builds the database once from the application context and caches it in the companion's volatile
 * instance field. Migration1To2 merges the older EPUB and PDF reading tables into readings.
 * Migration2To3 adds the text alignment column. Room runs the migrations in order when an existing
 * file has a lower version.
 */
package com.melnetec.ebookreader.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import app.bookmark.Reading
import app.bookmarks.BookDao

@Database(
    entities = [Reading::class], version = 3, exportSchema = false

)
@TypeConverters(value = [DateConverter::class])
abstract class ReadingPositionDatabase : RoomDatabase() {

    companion object {
        @Volatile
        private var instance: ReadingPositionDatabase? = null

        val instanceHolder = ReadingPositionDatabaseHolder()
        val migration1To2 = Migration1To2()
        val migration2To3 = Migration2To3()

        fun getInstance(context: Context): ReadingPositionDatabase = instanceHolder.getInstance(context)
    }

    abstract fun readingPositionDao(): BookDao

    class Migration1To2 : Migration(1, 2) {

        override fun migrate(db: SupportSQLiteDatabase) {

            try {

                // id is left out of both inserts below. As an INTEGER primary key it aliases
                // SQLite's rowid, so each copied row gets a new id.
                db.execSQL("CREATE TABLE `readings`(`id` INTEGER NOT NULL, `last_page` INTEGER NOT NULL, `content_id` TEXT NOT NULL, `chapter_index` INTEGER NOT NULL, `chapter_position` REAL NOT NULL, `progression` REAL NOT NULL, `href` TEXT NOT NULL, `direction` TEXT NOT NULL, `display_rtl` INTEGER NOT NULL, `font_name` TEXT NOT NULL, `font_size` INTEGER NOT NULL, `line_height` INTEGER NOT NULL, `page_margin` INTEGER NOT NULL, `page_mode` TEXT NOT NULL, `start_reading` INTEGER NOT NULL, `stop_reading` INTEGER NOT NULL, `file_type` TEXT NOT NULL, `theme` TEXT NOT NULL, `upload_id` TEXT NOT NULL, `uploaded` INTEGER NOT NULL, PRIMARY KEY(`id`))")
                // For EPUB rows, last_page becomes 0, total_progression maps to progression,
                // beginTime to start_reading and timestamp to stop_reading. upload_id and uploaded
                // start as '' and 0.
                db.execSQL("INSERT INTO readings( last_page, content_id, chapter_index, chapter_position, progression, href, direction, display_rtl, font_name, font_size, line_height, page_margin, page_mode, start_reading, stop_reading, file_type, theme, upload_id, uploaded) SELECT 0, book_id, chapter_index, chapter_position, total_progression, href, direction, display_rtl, font_name, font_size, line_height, page_margin, page_mode, beginTime, timestamp, 'epub', theme, '', 0 FROM EpubReadingDataEntity")
                // PDF rows keep last_page but get placeholder chapter, href, font and margin
                // values (0, 0.0 or ''), with file_type 'pdf'.
                db.execSQL("INSERT INTO readings( last_page, content_id, chapter_index, chapter_position, progression, href, direction, display_rtl, font_name, font_size, line_height, page_margin, page_mode, start_reading, stop_reading, file_type, theme, upload_id, uploaded) SELECT last_page, book_id, 0, .0, progression, '', direction, display_rtl, '', 0, 0, 0, page_mode, beginTime, timestamp, 'pdf', theme, '', 0 FROM PdfReadingDataEntity")
                // The old tables are dropped only after both copies have run, so their rows are
                // already in readings.
                db.execSQL("DROP TABLE EpubReadingDataEntity")
                db.execSQL("DROP TABLE PdfReadingDataEntity")

            } catch (t: Throwable) {

                // Any failure is printed and swallowed, so migrate returns normally whatever
                // happened.
                t.printStackTrace()
            }
        }
    }

    class Migration2To3 : Migration(2, 3) {

        override fun migrate(db: SupportSQLiteDatabase) {

            try {

                // A NOT NULL column added to existing rows needs a default, so every row present
                // at upgrade gets text_alignment 1.
                db.execSQL("ALTER TABLE readings ADD COLUMN text_alignment INTEGER NOT NULL DEFAULT 1")

            } catch (t: Throwable) {

                t.printStackTrace()
            }
        }
    }

    class ReadingPositionDatabaseHolder {

        fun getInstance(context: Context): ReadingPositionDatabase {

            return instance ?: synchronized(this) {

                instance ?: run {

                    // The application context is used so the cached database does not keep an
                    // Activity or other short-lived context alive.
                    val b = context.applicationContext
                    val name = "reading_position.db"
                    val builder = Room.databaseBuilder(b, ReadingPositionDatabase::class.java, name).apply {
                        addMigrations(migration1To2)
                        addMigrations(migration2To3)
                        // Registered migrations are used where they cover the version change. For
                        // any other change, such as a downgrade, Room drops and recreates the
                        // tables.
                        fallbackToDestructiveMigration()
                    }
                    builder.build().also { instance = it }
                }
            }
        }
    }
}
