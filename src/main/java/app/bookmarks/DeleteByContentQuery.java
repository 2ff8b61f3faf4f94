/*
 * Holds Room's reusable statement that deletes the readings rows whose content_id equals its
 * single placeholder, bound by the caller.
 */
package app.bookmarks;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class DeleteByContentQuery extends SharedSQLiteStatement {
    @Override
    public final String createQuery() {
        return "DELETE FROM readings WHERE content_id = ?";
    }

    public DeleteByContentQuery(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }
}
