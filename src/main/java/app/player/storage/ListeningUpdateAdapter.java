package app.player.storage;

import app.player.model.Item;
import r0.l_2;

public final class ListeningUpdateAdapter extends r0.d_2 {
    public ListeningUpdateAdapter(l_2 roomDatabase) {
        super(roomDatabase);
    }

    @Override
    public final String b() {
        // OR ABORT makes a constraint conflict fail the statement. Positions 1 to 8 follow the SET
        // list.
        return "UPDATE OR ABORT `listenings` SET `start_listening` = ?,`stop_listening` = ?,`license_id` = ?,`content_id` = ?,`episode_id` = ?,`position` = ?,`upload_id` = ?,`uploaded` = ? WHERE `start_listening` = ?";
    }

    @Override
    public final void d(v0.f_2 statement, Object value) {
        Item item = (Item) value;
        statement.E(item.startListening, 1);
        statement.E(item.stopListening, 2);
        String str = item.licenseId;
        if (str == null) {
            statement.v(3);
        } else {
            statement.l(3, str);
        }
        String str2 = item.contentId;
        if (str2 == null) {
            statement.v(4);
        } else {
            statement.l(4, str2);
        }
        String str3 = item.episodeId;
        if (str3 == null) {
            statement.v(5);
        } else {
            statement.l(5, str3);
        }
        statement.E(item.position, 6);
        String str4 = item.uploadId;
        if (str4 == null) {
            statement.v(7);
        } else {
            statement.l(7, str4);
        }
        statement.E(item.uploaded, 8);
        // The ninth placeholder is the WHERE key. start_listening is rewritten with its own value,
        // so it never changes.
        statement.E(item.startListening, 9);
    }
}
