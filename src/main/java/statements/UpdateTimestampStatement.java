package statements;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

/**
 * Sets a timestamp column (parameter 1) of the license whose id is parameter 2: kind 1 sets
 * download_timestamp, kind 2 sets last_reading.
 */
public final class UpdateTimestampStatement extends SharedSQLiteStatement {
    public final int kind;

    public UpdateTimestampStatement(RoomDatabase db, int kind) {
        super(db);
        this.kind = kind;
    }

    @Override
    public final String createQuery() {
        return kind == 1
                ? "UPDATE licenses SET download_timestamp = ? WHERE license_id == ?"
                : "UPDATE licenses SET last_reading = ? WHERE license_id == ?";
    }
}
