/*
 * Reusable compiled statement that empties pdf_bookmarks for every book at once.
 * PdfBookmarkDaoImpl.clear acquires and releases it around each run.
 */
package app.bookmarks;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class PdfBookmarkDeleteAllQuery extends SharedSQLiteStatement {

    @Override
    public final String createQuery() {
        return "DELETE FROM pdf_bookmarks";
    }

    public PdfBookmarkDeleteAllQuery(RoomDatabase database) {
        super(database);
    }
}
