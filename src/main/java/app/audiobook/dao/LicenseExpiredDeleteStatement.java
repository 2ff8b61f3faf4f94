/*
 * Deletes licence rows whose expire_date is at or before the bound value, but keeps Sample rows
 * whose expire_date is zero or below.
 */
package app.audiobook.dao;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class LicenseExpiredDeleteStatement extends SharedSQLiteStatement {
    @Override
    public final String createQuery() {
        return "DELETE FROM licenses WHERE expire_date <= ? AND (licence_type != 'Sample' OR expire_date > 0) ";
    }

    public LicenseExpiredDeleteStatement(final RoomDatabase db) {
        super(db);
    }
}
