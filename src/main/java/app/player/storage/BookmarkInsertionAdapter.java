/*
 * Room adapter that inserts bookmarks rows from ItemListener objects. Because of OR IGNORE, a row
 * that hits a constraint conflict is skipped without an error.
 */
package app.player.storage;

import app.player.model.ItemListener;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class BookmarkInsertionAdapter extends EntityInsertionAdapter {
    public BookmarkInsertionAdapter(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }

    @Override
    public final String createQuery() {
        // nullif(?, 0) writes NULL when bookmarkId is 0. Any other value is stored as given.
        return "INSERT OR IGNORE INTO `bookmarks` (`bookmarkId`,`content_id`,`episode_id`,`position`) VALUES (nullif(?, 0),?,?,?)";
    }

    @Override
    public final void bind(SupportSQLiteStatement statement, Object value) {
        ItemListener item = (ItemListener) value;
        // Indices are 1-based and follow the placeholder order. Null strings take the bindNull() path.
        statement.bindLong(1, item.bookmarkId);
        String str = item.contentId;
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
        // position is a long and is bound directly, with no null case.
        statement.bindLong(4, item.position);
    }
}
