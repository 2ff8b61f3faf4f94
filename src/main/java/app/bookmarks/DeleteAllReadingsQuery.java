/*
 * Holds Room's reusable statement that deletes all rows of the readings table, with no condition
 * and no bound values.
 */
package app.bookmarks;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class DeleteAllReadingsQuery extends SharedSQLiteStatement {
    @Override
    public final String createQuery() {
        return "DELETE FROM readings";
    }

    public DeleteAllReadingsQuery(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }
}
