/*
 * Room adapter that deletes listenings rows one entity at a time, matching on start_listening.
 */
package app.player.storage;

import app.player.model.Item;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class ListeningDeletionAdapter extends EntityDeletionOrUpdateAdapter {
    public ListeningDeletionAdapter(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }

    @Override
    public final String createQuery() {
        return "DELETE FROM `listenings` WHERE `start_listening` = ?";
    }

    @Override
    public final void bind(SupportSQLiteStatement statement, Object value) {
        // Only startListening is bound, so any row holding that value is deleted, whatever its
        // other columns.
        statement.bindLong(1, ((Item) value).startListening);
    }
}
