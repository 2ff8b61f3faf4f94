/*
 * Room shared statement that deletes every row of the bookmarks table. It has no placeholders, so
 * nothing is bound.
 */
package app.player.storage;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class BookmarkDeleteAllQuery extends SharedSQLiteStatement {
    public BookmarkDeleteAllQuery(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }

    @Override
    public final String createQuery() {
        return "DELETE FROM bookmarks";
    }
}
