/*
 * Stores and reads chapter download records in the audiobook_chapters table through Room. insert
 * writes one chapter, replacing any row it conflicts with; deleteAll empties the table; getChapter
 * looks up one row by chapter_id. Each operation runs in its own transaction on the database held
 * in the first field, using the insert and delete statement helpers built by the first
 * constructor. The second constructor fills the same fields with three views, and all three DAO
 * methods cast the fields back to database types, so those methods work only on an instance built
 * from a database.
 */
package app.audiobook.dao;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.room.util.CursorUtil;

import android.database.Cursor;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.audiobook2.AudiobookChapter;

import th.or.evtetix.tkread.room.AppDatabase_Impl;

public final class AudiobookChapterDao implements ChapterDao {
    // Hold either the database and its statements, or the three views given to the second constructor.
    public final Object database;
    public final Object deleteAdapter;
    public final Object insertAdapter;

    /**
     * Builds both statement helpers against the same database, so their statements run on the
     * connection and in the transactions that this DAO opens.
     */
    public AudiobookChapterDao(AppDatabase_Impl appDatabase_Impl) {
        this.database = appDatabase_Impl;
        this.insertAdapter = new AudiobookChapterInsertAdapter(appDatabase_Impl);
        this.deleteAdapter = new AudiobookChapterDeleteAdapter(appDatabase_Impl);
    }

    @Override // app.audiobook.dao.ChapterDao
    public void insert(AudiobookChapter audiobookChapter) {
        RoomDatabase database = (AppDatabase_Impl) this.database;
        // Room throws here if called from inside a suspending transaction, where a blocking
        // transaction would deadlock.
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            ((AudiobookChapterInsertAdapter) this.insertAdapter).insert(audiobookChapter);
            // Marking success before the finally block makes endTransaction commit; if the insert
            // throws, this is skipped and the write rolls back.
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override // app.audiobook.dao.ChapterDao
    public void deleteAll() {
        RoomDatabase database = (AppDatabase_Impl) this.database;
        database.assertNotSuspendingTransaction();
        SharedSQLiteStatement deleteAdapter = (AudiobookChapterDeleteAdapter) this.deleteAdapter;
        // Borrows the shared compiled DELETE statement, taken before the transaction begins and
        // handed back only after it ends.
        SupportSQLiteStatement acquire = deleteAdapter.acquire();
        database.beginTransaction();
        try {
            acquire.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            // Returning the statement lets later deleteAll calls reuse the same compiled statement
            // instead of preparing a new one.
            deleteAdapter.release(acquire);
        }
    }

    @Override // app.audiobook.dao.ChapterDao
    public AudiobookChapter getChapter(String str) {
        AudiobookChapter audiobookChapter;
        // Takes a pooled query with one bind slot for the chapter id.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM audiobook_chapters WHERE chapter_id == ?", 1);
        acquire.bindString(1, str);
        RoomDatabase database = (AppDatabase_Impl) this.database;
        database.assertNotSuspendingTransaction();
        // The read runs in a transaction so the cursor sees one consistent state of the table.
        database.beginTransaction();
        try {
            Cursor queryCursor = DBUtil.query(database, acquire, false, null);
            try {
                int columnIndex = CursorUtil.getColumnIndexOrThrow(queryCursor, "chapter_id");
                int columnIndex2 = CursorUtil.getColumnIndexOrThrow(queryCursor, "license_id");
                int columnIndex3 = CursorUtil.getColumnIndexOrThrow(queryCursor, "download_timestamp");
                if (queryCursor.moveToFirst()) {
                    // Only the first matching row is used, and the constructor takes
                    // download_timestamp first, then chapter_id, then license_id. A NULL id column
                    // becomes a Java null; with no match the method returns null.
                    audiobookChapter = new AudiobookChapter(queryCursor.getLong(columnIndex3), queryCursor.isNull(columnIndex) ? null : queryCursor.getString(columnIndex), queryCursor.isNull(columnIndex2) ? null : queryCursor.getString(columnIndex2));
                } else {
                    audiobookChapter = null;
                }
                database.setTransactionSuccessful();
                return audiobookChapter;
            } finally {
                queryCursor.close();
                // Closing the cursor and returning the query to the pool happen before
                // endTransaction in the outer finally, whether or not mapping succeeded.
                acquire.release();
            }
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Stores views in the database and statement fields; the DAO methods must not be called on an
     * instance built this way.
     */
    public AudiobookChapterDao(FrameLayout frameLayout, RecyclerView recyclerView, TextView textView) {
        this.database = frameLayout;
        this.insertAdapter = recyclerView;
        this.deleteAdapter = textView;
    }
}
