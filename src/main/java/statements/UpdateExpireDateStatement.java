package statements;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

/**
 * Sets expire_date (parameter 1) of the license whose id is parameter 2. kind is the statement
 * variant the DAO asks for (1: licenses).
 */
public final class UpdateExpireDateStatement extends SharedSQLiteStatement {
    public final int kind;

    public UpdateExpireDateStatement(RoomDatabase db, int kind) {
        super(db);
        this.kind = kind;
    }

    @Override
    public final String createQuery() {
        return "UPDATE licenses SET expire_date = ? WHERE license_id == ?";
    }
}
