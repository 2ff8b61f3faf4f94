/*
 * Holds the SQL that deletes every row of licenses, compiled once by Room and reused for each
 * call.
 */
package app.audiobook.dao;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class LicenseDeleteAllStatement extends SharedSQLiteStatement {
    @Override
    public final String createQuery() {
        return "DELETE FROM licenses";
    }

    public LicenseDeleteAllStatement(final RoomDatabase db) {
        super(db);
    }
}
