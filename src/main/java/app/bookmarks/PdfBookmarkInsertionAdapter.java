/*
 * Room statement adapter for adding one PdfBookmark: createQuery gives an INSERT with six
 * placeholders, and bind fills them from the bookmark in column order.
 */
package app.bookmarks;

import androidx.room.RoomDatabase;
import androidx.room.EntityInsertionAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.bookmark.PdfBookmark;

public final class PdfBookmarkInsertionAdapter extends EntityInsertionAdapter {

    @Override
    public final String createQuery() {
        // OR IGNORE skips a row whose key already exists. nullif stores an id of 0 as NULL.
        return
                "INSERT OR IGNORE INTO `pdf_bookmarks` (`id`,`book_id`,`book_title`,`page_bookmark`,`progression`,`timestamp`) VALUES (nullif(?, 0),?,?,?,?,?)";
    }

    @Override
    public final void bind(SupportSQLiteStatement statement, Object item) {
        PdfBookmark bookmark = (PdfBookmark)item;
        // Slots follow the column list of b() in order.
        statement.bindLong(1, bookmark.bookmarkId);
        // A null book id or title is stored as SQL NULL through bindNull instead of being passed
        // to bindString.
        if (bookmark.bookId == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, bookmark.bookId);
        }

        if (bookmark.bookTitle == null) {
            statement.bindNull(3);
        } else {
            statement.bindString(3, bookmark.bookTitle);
        }

        statement.bindLong(4, bookmark.pageBookmark);
        // progression is a Float widened to double for bindDouble; pageBookmark and timestamp are
        // bound as longs.
        statement.bindDouble(5, bookmark.progression);
        statement.bindLong(6, bookmark.timestamp);
    }

    public PdfBookmarkInsertionAdapter(RoomDatabase database) {
        super(database);
    }
}
