/*
 * Holds the SQL that sets content_status on the licenses row with a given license_id; the status
 * binds first and the id second.
 */
package app.audiobook.dao;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class LicenseStatusUpdateStatement extends SharedSQLiteStatement {
    @Override
    public final String createQuery() {
        return "UPDATE licenses SET content_status = ? WHERE license_id == ?";
    }

    public LicenseStatusUpdateStatement(final RoomDatabase db) {
        super(db);
    }
}
