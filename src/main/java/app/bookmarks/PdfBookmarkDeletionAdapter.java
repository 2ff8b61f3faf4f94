/*
 * Room statement adapter for removing one pdf_bookmarks row: createQuery supplies the SQL with one
 * placeholder, and bind fills it from each PdfBookmark handed to the adapter.
 */
package app.bookmarks;

import androidx.room.RoomDatabase;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.bookmark.PdfBookmark;

public final class PdfBookmarkDeletionAdapter extends EntityDeletionOrUpdateAdapter {

    @Override
    public final String createQuery() {
        return "DELETE FROM `pdf_bookmarks` WHERE `id` = ?";
    }

    @Override
    public final void bind(SupportSQLiteStatement statement, Object item) {
        // The item must be a PdfBookmark; any other type makes this cast throw.
        PdfBookmark bookmark = (PdfBookmark)item;
        // Rows are matched by id alone; the other bookmark fields are ignored.
        statement.bindLong(1, bookmark.bookmarkId);
    }

    public PdfBookmarkDeletionAdapter(RoomDatabase database) {
        super(database);
    }
}
