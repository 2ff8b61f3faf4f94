/*
 * Room adapter that rewrites all four columns of the bookmarks row whose bookmarkId matches the
 * entity. OR ABORT aborts the statement on a constraint conflict.
 */
package app.player.storage;

import app.player.model.ItemListener;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class BookmarkUpdateAdapter extends EntityDeletionOrUpdateAdapter {
    public BookmarkUpdateAdapter(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }

    @Override
    public final String createQuery() {
        return "UPDATE OR ABORT `bookmarks` SET `bookmarkId` = ?,`content_id` = ?,`episode_id` = ?,`position` = ? WHERE `bookmarkId` = ?";
    }

    @Override
    public final void bind(SupportSQLiteStatement statement, Object value) {
        ItemListener item = (ItemListener) value;
        // Index 1 sets bookmarkId, and index 5 selects the row by that same value, so the key
        // itself stays unchanged.
        statement.bindLong(1, item.bookmarkId);
        String str = item.contentId;
        // A null contentId or episodeId is bound as SQL NULL.
        if (str == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, str);
        }
        String str2 = item.episodeId;
        if (str2 == null) {
            statement.bindNull(3);
        } else {
            statement.bindString(3, str2);
        }
        statement.bindLong(4, item.position);
        statement.bindLong(5, item.bookmarkId);
    }
}
