/*
 * Room adapter that deletes one bookmarks row per entity, matched by bookmarkId.
 */
package app.player.storage;

import app.player.model.ItemListener;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class BookmarkDeletionAdapter extends EntityDeletionOrUpdateAdapter {
    public BookmarkDeletionAdapter(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }

    @Override
    public final String createQuery() {
        return "DELETE FROM `bookmarks` WHERE `bookmarkId` = ?";
    }

    @Override
    public final void bind(SupportSQLiteStatement statement, Object value) {
        // The single placeholder takes the bookmarkId. An object that is not an ItemListener fails
        // the cast with ClassCastException.
        statement.bindLong(1, ((ItemListener) value).bookmarkId);
    }
}
