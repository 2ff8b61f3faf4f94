package app.player.storage;

import app.player.model.Item;
import r0.l_2;

public final class ListeningInsertionAdapter extends r0.e_2 {
    public ListeningInsertionAdapter(l_2 roomDatabase) {
        super(roomDatabase);
    }

    @Override
    public final String b() {
        // With OR REPLACE, a row that conflicts on a unique key replaces the stored row instead of
        // failing. Bind positions 1 to 8 must keep the column order listed here.
        return "INSERT OR REPLACE INTO `listenings` (`start_listening`,`stop_listening`,`license_id`,`content_id`,`episode_id`,`position`,`upload_id`,`uploaded`) VALUES (?,?,?,?,?,?,?,?)";
    }

    @Override
    public final void d(v0.f_2 statement, Object value) {
        Item item = (Item) value;
        statement.E(item.startListening, 1);
        statement.E(item.stopListening, 2);
        // Null strings take the v() path instead of l().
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
    }
}
