/*
 * Room adapter that overwrites every column of the listenings row whose start_listening equals the
 * entity's. OR ABORT aborts the statement on a constraint conflict.
 */
package app.player.storage;

import app.player.model.Item;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class ListeningUpdateAdapter extends EntityDeletionOrUpdateAdapter {
    public ListeningUpdateAdapter(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }

    @Override
    public final String createQuery() {
        // Indices 1 to 8 follow the same column order as the insert, and index 9 is the WHERE key.
        return "UPDATE OR ABORT `listenings` SET `start_listening` = ?,`stop_listening` = ?,`license_id` = ?,`content_id` = ?,`episode_id` = ?,`position` = ?,`upload_id` = ?,`uploaded` = ? WHERE `start_listening` = ?";
    }

    @Override
    public final void bind(SupportSQLiteStatement statement, Object value) {
        Item item = (Item) value;
        statement.bindLong(1, item.startListening);
        statement.bindLong(2, item.stopListening);
        // Each text column is bound as SQL NULL when its field is null, and as a string otherwise.
        String str = item.licenseId;
        if (str == null) {
            statement.bindNull(3);
        } else {
            statement.bindString(3, str);
        }
        String str2 = item.contentId;
        if (str2 == null) {
            statement.bindNull(4);
        } else {
            statement.bindString(4, str2);
        }
        String str3 = item.episodeId;
        if (str3 == null) {
            statement.bindNull(5);
        } else {
            statement.bindString(5, str3);
        }
        statement.bindLong(6, item.position);
        String str4 = item.uploadId;
        if (str4 == null) {
            statement.bindNull(7);
        } else {
            statement.bindString(7, str4);
        }
        statement.bindLong(8, item.uploaded);
        // Index 9 repeats startListening as the match key, so start_listening is set to the value
        // it already has.
        statement.bindLong(9, item.startListening);
    }
}
