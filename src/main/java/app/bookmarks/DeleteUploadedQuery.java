/*
 * Holds Room's reusable statement that deletes readings rows whose uploaded value is above zero;
 * rows holding 0, negatives or NULL stay.
 */
package app.bookmarks;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class DeleteUploadedQuery extends SharedSQLiteStatement {
    @Override
    public final String createQuery() {
        return "DELETE FROM readings WHERE uploaded > 0";
    }

    public DeleteUploadedQuery(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }
}
