/*
 * Callable run by the PDF bookmark LiveData on each change to pdf_bookmarks. It reads all matching
 * rows inside a transaction, turns each into a PdfBookmark and returns them in query order, newest
 * timestamp first. The held query goes back to Room's pool only in finalize, so it can be
 * re-executed on every refresh.
 */
package app.bookmarks;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.room.util.CursorUtil;

import android.database.Cursor;

import app.bookmark.PdfBookmark;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class PdfBookmarkQuery implements Callable<List<PdfBookmark>> {

    public PdfBookmarkQuery(PdfBookmarkDaoImpl dao, RoomSQLiteQuery query) {
        this.dao = dao;
        this.query = query;
    }

    public final PdfBookmarkDaoImpl dao;
    public final RoomSQLiteQuery query;

    @Override
    public final List<PdfBookmark> call() {
        RoomDatabase database = this.dao.database;
        database.beginTransaction();

        List result;
        try {
            Cursor cursor = DBUtil.query(database, this.query, false, null);

            try {
                // Column indexes are resolved by name once, so the table's physical column order
                // does not matter. A missing column throws before any row is read.
                int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                int bookIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "book_id");
                int bookTitleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "book_title");
                int pageBookmarkIndex = CursorUtil.getColumnIndexOrThrow(cursor, "page_bookmark");
                int progressionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "progression");
                int timestampIndex = CursorUtil.getColumnIndexOrThrow(cursor, "timestamp");
                // The list is sized from the cursor's row count, so zero rows give an empty list.
                ArrayList resultList = new ArrayList(cursor.getCount());

                while(cursor.moveToNext()) {
                    PdfBookmark bookmark = new PdfBookmark(
                            cursor.getInt(idIndex),
                            cursor.isNull(bookIdIndex) ? null : cursor.getString(bookIdIndex),
                            cursor.isNull(bookTitleIndex) ? null : cursor.getString(bookTitleIndex),
                            cursor.getInt(pageBookmarkIndex),
                            cursor.getFloat(progressionIndex),
                            cursor.getLong(timestampIndex)
                    );
                    resultList.add(bookmark);
                }

                database.setTransactionSuccessful();
                // result is assigned only after every row is mapped and the transaction is marked
                // successful. A mapping failure therefore propagates and never returns a partial
                // list.
                result = resultList;
            } finally {
                cursor.close();
            }
        } finally {
            database.endTransaction();
        }

        return result;
    }

    @Override
    public final void finalize() {
        this.query.release();
    }
}
