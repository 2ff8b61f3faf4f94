/*
 * Holds Room's reusable statement that deletes every readings row whose file_type is exactly
 * 'pdf'; it binds no values.
 */
package app.bookmarks;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class DeletePdfQuery extends SharedSQLiteStatement {
    @Override
    public final String createQuery() {
        return "DELETE FROM readings WHERE file_type = 'pdf'";
    }

    public DeletePdfQuery(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }
}
