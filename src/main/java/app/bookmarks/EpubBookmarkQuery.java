/*
 * Callable that the bookmark LiveData runs each time epub_bookmarks changes. It executes the bound
 * SELECT inside a transaction, maps each cursor row to an EpubBookmark in the order the query
 * returns (newest timestamp first) and returns the list. The RoomSQLiteQuery it holds is reused
 * across these runs and goes back to Room's pool only when this object is finalized.
 */
package app.bookmarks;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.room.util.CursorUtil;

import android.database.Cursor;

import app.bookmark.EpubBookmark;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class EpubBookmarkQuery implements Callable<List<EpubBookmark>> {
    public EpubBookmarkQuery(EpubBookmarkDaoImpl dao, RoomSQLiteQuery query) {
        this.dao = dao;
        this.query = query;
    }

    public final EpubBookmarkDaoImpl dao;
    public final RoomSQLiteQuery query;

    @Override
    public final List<EpubBookmark> call() {
        ArrayList<EpubBookmark> bookmarks;
        RoomDatabase database = this.dao.database;
        // The transaction gives one run a consistent view of all rows. It is marked successful
        // only after the whole cursor has been read, so a failure partway through leaves it
        // unmarked, and endTransaction rolls it back.
        database.beginTransaction();
        try {
            // False means the cursor is not copied into memory first, and null means no
            // cancellation signal is attached, so a started read cannot be cancelled.
            Cursor cursor = DBUtil.query(database, this.query, false, null);

            try {
                // Column positions are looked up by name once, before the loop, so the row loop
                // does no name lookups. A missing column throws IllegalArgumentException and
                // aborts the whole read.
                int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");                        // column name = "id"
                int bookIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "book_id");               // column name = "book_id"
                int publicationIndex = CursorUtil.getColumnIndexOrThrow(cursor, "publication_id");   // column name = "publication_id"
                int resourceIndex = CursorUtil.getColumnIndexOrThrow(cursor, "resource_index");      // column name = "resource_index"
                int resourceHrefIndex = CursorUtil.getColumnIndexOrThrow(cursor, "resource_href");   // column name = "resource_href"
                int resourceTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "resource_type");   // column name = "resource_type"
                int resourceTitleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "resource_title"); // column name = "resource_title"
                int positionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "position");            // column name = "position"
                int progressionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "progression");     // column name = "progression"
                int locatorTextAfterIndex = CursorUtil.getColumnIndexOrThrow(cursor, "locator_text_after"); // locator_text_after
                int locatorTextBeforeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "locator_text_before"); // locator_text_before
                int locatorTextHighlightIndex = CursorUtil.getColumnIndexOrThrow(cursor, "locator_text_highlight"); // locator_text_highlight
                int timestampIndex = CursorUtil.getColumnIndexOrThrow(cursor, "timestamp");          // timestamp

                // getCount sizes the list up front. Zero rows give an empty list rather than null.
                bookmarks = new ArrayList<>(cursor.getCount());
                while (cursor.moveToNext()) {
                    // Reading id as Integer
                    int bookmarkId = cursor.getInt(idIndex);

                    // Reading strings as String (with null checks)
                    String bookId = cursor.isNull(bookIdIndex) ? null : cursor.getString(bookIdIndex);
                    String publicationId = cursor.isNull(publicationIndex) ? null : cursor.getString(publicationIndex);
                    String resourceHref = cursor.isNull(resourceHrefIndex) ? null : cursor.getString(resourceHrefIndex);
                    String resourceType = cursor.isNull(resourceTypeIndex) ? null : cursor.getString(resourceTypeIndex);
                    String resourceTitle = cursor.isNull(resourceTitleIndex) ? null : cursor.getString(resourceTitleIndex);

                    // Reading Numeric values
                    long resourceIndexValue = cursor.getLong(resourceIndex);
                    // Numeric columns are read with the widths the EpubBookmark constructor takes:
                    // resource_index as long, position as int and progression as float.
                    int positionValue = cursor.getInt(positionIndex);
                    float progressionValue = cursor.getFloat(progressionIndex);

                    // Reading locator values
                    String locatorTextAfter = cursor.isNull(locatorTextAfterIndex) ? null : cursor.getString(locatorTextAfterIndex);
                    String locatorTextBefore = cursor.isNull(locatorTextBeforeIndex) ? null : cursor.getString(locatorTextBeforeIndex);
                    String locatorTextHighlight = cursor.isNull(locatorTextHighlightIndex) ? null : cursor.getString(locatorTextHighlightIndex);
                    long timestamp = cursor.getLong(timestampIndex);

                    // Creating Bookmark object from the query result
                    EpubBookmark EpubBookmark = new EpubBookmark(bookmarkId, bookId, publicationId, resourceIndexValue, resourceHref, resourceType, resourceTitle, positionValue, progressionValue, locatorTextAfter, locatorTextBefore, locatorTextHighlight, timestamp);

                    // Add the bookmark to the result list
                    bookmarks.add(EpubBookmark);
                }

                database.setTransactionSuccessful();
            } finally {
                // The cursor is closed in its own finally before endTransaction runs, so it is
                // released even when mapping a row throws.
                cursor.close();
            }
        } finally {
            database.endTransaction();
        }

        return bookmarks;
    }

    @Override
    public final void finalize() {
        // Releasing here keeps the query bound and usable for every LiveData refresh. It returns
        // to Room's pool only after the garbage collector reclaims this callable.
        this.query.release();
    }
}
