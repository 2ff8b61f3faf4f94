package app.bookmarks;

import androidx.lifecycle.LiveData;
import java.util.List;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.bookmark.QualaNix;
import com.melnetec.ebookreader.database.ReaderRoomDatabase_Impl;

public final class QualaNixDaoImpl implements QualaNixDao {

    public QualaNixDaoImpl(ReaderRoomDatabase_Impl database) {
        this.database = database;
        this.insertionAdapter = new QualaNixInsertionAdapter(database);
        this.deletionAdapter = new QualaNixDeletionAdapter(database);
        this.deleteAllAdapter = new app.bookmarks.QualaNixDeleteAllQuery(database);
    }

    public final ReaderRoomDatabase_Impl database;
    public final QualaNixInsertionAdapter insertionAdapter;
    public final QualaNixDeletionAdapter deletionAdapter;
    public final QualaNixDeleteAllQuery deleteAllAdapter;

    @Override
    public void clear() {
        this.database.assertNotSuspendingTransaction();
        QualaNixDeleteAllQuery deleteAll = this.deleteAllAdapter;
        // The statement is acquired before the try and returned in finally after j on every path.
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
    public LiveData<List<QualaNix>> loadByBookId(String bookId) {
        // Newest first. The query is executed later by QualaNixQuery, not in this method.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM pdf_bookmarks WHERE book_id = ? ORDER BY timestamp DESC", 1);
        // A null bookId goes to v, and only non-null ids are passed to l.
        if (bookId == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, bookId);
        }

        RoomDatabase database = this.database;
        String[] querieTables = new String[] { "pdf_bookmarks" };
        QualaNixQuery bookmarkQuery = new QualaNixQuery(this, query);
        return database.getInvalidationTracker().createLiveData(querieTables, false, bookmarkQuery);
    }

    @Override
    public void delete(QualaNix qualaNix) {
        // n only runs if the adapter returns normally; j always runs.
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();

        try {
            this.deletionAdapter.handle(qualaNix);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }

    }

    @Override
    public void insert(QualaNix qualaNix) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();

        try {
            // OR REPLACE means re-inserting a bookmark with an existing key overwrites that row.
            this.insertionAdapter.insert(qualaNix);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }

    }
}
