/*
 * Holds Room's reusable statement that deletes every readings row whose file_type is exactly
 * 'epub'; it binds no values.
 */
package app.bookmarks;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class DeleteEpubQuery extends SharedSQLiteStatement {
    @Override
    public final String createQuery() {
        return "DELETE FROM readings WHERE file_type = 'epub'";
    }

    public DeleteEpubQuery(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }
}
