/*
 * Deletion adapter for EPUB bookmarks that binds only the bookmark's id. The object's other fields
 * play no part in choosing the row to remove.
 */
package app.bookmarks;

import androidx.room.RoomDatabase;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.bookmark.EpubBookmark;

public final class EpubBookmarkDeletionAdapter extends EntityDeletionOrUpdateAdapter {
    @Override
    public final String createQuery() {
        return "DELETE FROM `epub_bookmarks` WHERE `id` = ?";
    }

    @Override
    public final void bind(SupportSQLiteStatement statement, Object item) {
        EpubBookmark entity = (EpubBookmark) item;
        // E.g. bookmarkId 7 deletes row 7, and if no such row exists nothing is removed.
        statement.bindLong(1, entity.bookmarkId);
    }

    public EpubBookmarkDeletionAdapter(RoomDatabase database) {
        super(database);
    }
}
