/*
 * Holds the SQL that sets algorithm and salt on the licenses row with a given license_id;
 * arguments bind as algorithm, salt, then id.
 */
package app.audiobook.dao;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class LicenseSaltUpdateStatement extends SharedSQLiteStatement {
    @Override
    public final String createQuery() {
        return "UPDATE licenses SET algorithm = ?, salt = ? WHERE license_id == ?";
    }

    public LicenseSaltUpdateStatement(final RoomDatabase db) {
        super(db);
    }
}
