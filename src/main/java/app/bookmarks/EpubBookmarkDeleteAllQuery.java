/*
 * Statement compiled once that removes every row from epub_bookmarks, across all books. Callers
 * reuse it between acquire and release.
 */
package app.bookmarks;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class EpubBookmarkDeleteAllQuery extends SharedSQLiteStatement {

    @Override
    public final String createQuery() {
        return "DELETE FROM epub_bookmarks";
    }

    public EpubBookmarkDeleteAllQuery(RoomDatabase database) {
        super(database);
    }
}
