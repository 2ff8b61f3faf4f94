/*
 * Room adapter that writes Item objects into listenings, binding all eight columns. With OR
 * REPLACE, a row that conflicts on a unique or key constraint replaces the old row instead of
 * failing.
 */
package app.player.storage;

import app.player.model.Item;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class ListeningInsertionAdapter extends EntityInsertionAdapter {
    public ListeningInsertionAdapter(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }

    @Override
    public final String createQuery() {
        // Placeholder order: 1 start_listening, 2 stop_listening, 3 license_id, 4 content_id, 5
        // episode_id, 6 position, 7 upload_id, 8 uploaded. bind must keep exactly this order.
        return "INSERT OR REPLACE INTO `listenings` (`start_listening`,`stop_listening`,`license_id`,`content_id`,`episode_id`,`position`,`upload_id`,`uploaded`) VALUES (?,?,?,?,?,?,?,?)";
    }

    @Override
    public final void bind(SupportSQLiteStatement statement, Object value) {
        Item item = (Item) value;
        // The two timestamps fill indices 1 and 2 as longs.
        statement.bindLong(1, item.startListening);
        statement.bindLong(2, item.stopListening);
        // Null strings take the bindNull() path instead of bindString().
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
        // position and uploaded are longs and are bound directly, with no null case.
        statement.bindLong(6, item.position);
        String str4 = item.uploadId;
        if (str4 == null) {
            statement.bindNull(7);
        } else {
            statement.bindString(7, str4);
        }
        statement.bindLong(8, item.uploaded);
    }
}
