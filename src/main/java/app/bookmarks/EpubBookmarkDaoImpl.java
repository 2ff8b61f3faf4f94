/*
 * Data access for EPUB bookmarks on one Room database. Writes run through prebuilt adapters, and
 * reads return LiveData that re-runs an EpubBookmarkQuery whenever epub_bookmarks changes. Each
 * write checks that no suspending transaction is open and begins a transaction. It marks the
 * transaction successful only after the statement returns and ends it in finally, so a thrown
 * exception rolls the write back.
 */
package app.bookmarks;

import androidx.lifecycle.LiveData;
import java.util.List;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.bookmark.EpubBookmark;
import com.melnetec.ebookreader.database.ReaderRoomDatabase_Impl;

public final class EpubBookmarkDaoImpl implements BookmarkDao {

    /**
     * Every adapter is bound to the same database passed in, so its statements join the
     * transactions this class opens.
     */
    public EpubBookmarkDaoImpl(ReaderRoomDatabase_Impl database) {
        this.database = database;
        this.insertionAdapter = new EpubBookmarkInsertionAdapter(database);
        this.deletionAdapter = new EpubBookmarkDeletionAdapter(database);
        this.updateAdapter = new EpubBookmarkUpdateAdapter(database);
        this.deleteAllAdapter = new EpubBookmarkDeleteAllQuery(database);
    }

    public final ReaderRoomDatabase_Impl database;
    public final EpubBookmarkInsertionAdapter insertionAdapter;
    public final EpubBookmarkDeletionAdapter deletionAdapter;
    public final EpubBookmarkUpdateAdapter updateAdapter;
    public final EpubBookmarkDeleteAllQuery deleteAllAdapter;

    @Override
    public void clear() {
        RoomDatabase database = this.database;
        database.assertNotSuspendingTransaction();
        // The shared statement is acquired before the transaction and released in finally after
        // endTransaction, so the compiled DELETE goes back for reuse even when execution throws.
        SupportSQLiteStatement stmt = this.deleteAllAdapter.acquire();
        database.beginTransaction();

        try {
            stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            this.deleteAllAdapter.release(stmt);
        }
    }

    // Delete the bookmark from the database
    @Override
    public void delete(EpubBookmark bookmark) {
        RoomDatabase database = this.database;
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            this.deletionAdapter.handle(bookmark);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public LiveData<List<EpubBookmark>> loadByBookId(String bookId) {
        // The query object comes from Room's pool and is not released here.
        // EpubBookmarkQuery.finalize releases it, because the LiveData re-executes it on every
        // table change.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM epub_bookmarks WHERE book_id = ? ORDER BY timestamp DESC", 1);
        query.bindString(1, bookId);

        RoomDatabase database = this.database;
        String[] tables = new String[]{"epub_bookmarks"};
        EpubBookmarkQuery bookmarkQuery = new EpubBookmarkQuery(this, query);
        // False leaves transaction handling to EpubBookmarkQuery.call, which opens its own
        // transaction. The LiveData runs nothing until it is observed.
        LiveData<List<EpubBookmark>> result = database.getInvalidationTracker().createLiveData(tables, false, bookmarkQuery);
        return result;
    }

    // Insert the bookmark into the database
    @Override
    public void insert(EpubBookmark bookmark) {
        RoomDatabase database = this.database;
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            this.insertionAdapter.insert(bookmark);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    // Update the bookmark in the database
    @Override
    public void update(EpubBookmark bookmark) {
        RoomDatabase database = this.database;
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // Updates and deletes match rows by id only, so a bookmark whose id is not in the
            // table changes nothing and raises no error.
            this.updateAdapter.handle(bookmark);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
}
