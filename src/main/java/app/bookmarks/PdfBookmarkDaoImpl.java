/*
 * Data access for PDF bookmarks, following the same pattern as the EPUB DAO. Inserts, single
 * deletes and delete-all each run in a transaction that is marked successful only once the
 * statement returns and is ended in finally. Reads are LiveData backed by a PdfBookmarkQuery,
 * which re-runs whenever pdf_bookmarks changes.
 */
package app.bookmarks;

import androidx.lifecycle.LiveData;
import java.util.List;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.bookmark.PdfBookmark;
import com.melnetec.ebookreader.database.ReaderRoomDatabase_Impl;

public final class PdfBookmarkDaoImpl implements PdfBookmarkDao {

    public PdfBookmarkDaoImpl(ReaderRoomDatabase_Impl database) {
        this.database = database;
        this.insertionAdapter = new PdfBookmarkInsertionAdapter(database);
        this.deletionAdapter = new PdfBookmarkDeletionAdapter(database);
        this.deleteAllAdapter = new app.bookmarks.PdfBookmarkDeleteAllQuery(database);
    }

    public final ReaderRoomDatabase_Impl database;
    public final PdfBookmarkInsertionAdapter insertionAdapter;
    public final PdfBookmarkDeletionAdapter deletionAdapter;
    public final PdfBookmarkDeleteAllQuery deleteAllAdapter;

    @Override
    public void clear() {
        this.database.assertNotSuspendingTransaction();
        PdfBookmarkDeleteAllQuery deleteAll = this.deleteAllAdapter;
        // The shared DELETE is acquired before the transaction begins and released in finally
        // after it ends, so the compiled statement goes back for reuse whether or not execution
        // throws.
        SupportSQLiteStatement statement = deleteAll.acquire();
        this.database.beginTransaction();

        try {
            statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            deleteAll.release(statement);
        }

    }

    @Override
    public LiveData<List<PdfBookmark>> loadByBookId(String bookId) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM pdf_bookmarks WHERE book_id = ? ORDER BY timestamp DESC", 1);
        // A null bookId binds SQL NULL. Because book_id = NULL is never true in SQL, the LiveData
        // then delivers an empty list instead of failing when the value is bound.
        if (bookId == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, bookId);
        }

        RoomDatabase database = this.database;
        String[] querieTables = new String[] { "pdf_bookmarks" };
        PdfBookmarkQuery bookmarkQuery = new PdfBookmarkQuery(this, query);
        // False leaves transaction handling to PdfBookmarkQuery.call, which opens its own. The
        // query stays acquired for as long as that callable is reachable.
        return database.getInvalidationTracker().createLiveData(querieTables, false, bookmarkQuery);
    }

    @Override
    public void delete(PdfBookmark pdfBookmark) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();

        try {
            this.deletionAdapter.handle(pdfBookmark);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }

    }

    @Override
    public void insert(PdfBookmark pdfBookmark) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();

        try {
            this.insertionAdapter.insert(pdfBookmark);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }

    }
}
