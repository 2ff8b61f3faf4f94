/*
 * Room adapter that deletes one readings row for each Reading it is handed, matching the row on
 * the id column.
 */
package app.bookmarks;

import app.bookmark.Reading;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class ReadingDeleteAdapter extends EntityDeletionOrUpdateAdapter {
    @Override
    public final String createQuery() {
        return "DELETE FROM `readings` WHERE `id` = ?";
    }

    @Override
    public final void bind(SupportSQLiteStatement sqliteStatement, Object obj) {
        // The only placeholder gets readingId, so a Reading whose id has no row deletes nothing.
        sqliteStatement.bindLong(1, ((Reading) obj).readingId);
    }

    public ReadingDeleteAdapter(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }
}
