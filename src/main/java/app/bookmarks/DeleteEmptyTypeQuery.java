/*
 * Holds Room's reusable statement that deletes readings rows whose file_type is the empty string;
 * rows with a NULL file_type stay.
 */
package app.bookmarks;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class DeleteEmptyTypeQuery extends SharedSQLiteStatement {
    @Override
    public final String createQuery() {
        return "DELETE FROM readings WHERE file_type = ''";
    }

    public DeleteEmptyTypeQuery(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }
}
