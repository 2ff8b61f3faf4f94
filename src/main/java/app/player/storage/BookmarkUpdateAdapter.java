package app.player.storage;

import app.player.model.ItemListener;
import r0.l_2;

public final class BookmarkUpdateAdapter extends r0.d_2 {
    public BookmarkUpdateAdapter(l_2 roomDatabase) {
        super(roomDatabase);
    }

    @Override
    public final String b() {
        // OR ABORT makes a constraint conflict fail the statement.
        return "UPDATE OR ABORT `bookmarks` SET `bookmarkId` = ?,`content_id` = ?,`episode_id` = ?,`position` = ? WHERE `bookmarkId` = ?";
    }

    @Override
    public final void d(v0.f_2 statement, Object value) {
        ItemListener item = (ItemListener) value;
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
        // The fifth placeholder is the WHERE key, bound to the same bookmarkId, so a row's id is
        // never changed here.
        statement.E(item.bookmarkId, 5);
    }
}
