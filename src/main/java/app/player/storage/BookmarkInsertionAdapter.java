package app.player.storage;

import app.player.model.ItemListener;
import r0.l_2;

public final class BookmarkInsertionAdapter extends r0.e_2 {
    public BookmarkInsertionAdapter(l_2 roomDatabase) {
        super(roomDatabase);
    }

    @Override
    public final String b() {
        // nullif binds NULL in place of a bookmarkId of 0. OR IGNORE skips, without error, a row
        // that breaks a constraint.
        return "INSERT OR IGNORE INTO `bookmarks` (`bookmarkId`,`content_id`,`episode_id`,`position`) VALUES (nullif(?, 0),?,?,?)";
    }

    @Override
    public final void d(v0.f_2 statement, Object value) {
        ItemListener item = (ItemListener) value;
        // Indices are 1-based and follow the placeholder order. Null strings take the v() path.
        statement.E(item.bookmarkId, 1);
        String str = item.contentId;
        if (str == null) {
            statement.v(2);
        } else {
            statement.l(2, str);
        }
        String str2 = item.episodeId;
        if (str2 == null) {
            statement.v(3);
        } else {
            statement.l(3, str2);
        }
        statement.E(item.position, 4);
    }
}
