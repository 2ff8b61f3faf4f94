/*
 * Holds the SQL that deletes the licenses row whose license_id equals the one bound argument,
 * reused by Room across calls.
 */
package app.audiobook.dao;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class LicenseDeleteStatement extends SharedSQLiteStatement {
    @Override
    public final String createQuery() {
        return "DELETE FROM licenses WHERE license_id == ?";
    }

    public LicenseDeleteStatement(final RoomDatabase db) {
        super(db);
    }
}
