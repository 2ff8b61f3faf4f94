/*
 * Room shared statement that deletes every row of the listenings table, with nothing to bind.
 */
package app.player.storage;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class ListeningDeleteAllQuery extends SharedSQLiteStatement {
    public ListeningDeleteAllQuery(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }

    @Override
    public final String createQuery() {
        return "DELETE FROM listenings";
    }
}
