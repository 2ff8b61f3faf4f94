package app.player.storage;

import r0.l_2;
import r0.u_2;

public final class BookmarkDeleteAllQuery extends u_2 {
    public BookmarkDeleteAllQuery(l_2 roomDatabase) {
        super(roomDatabase);
    }

    @Override
    public final String b() {
        // There is no WHERE clause, so every bookmark row is removed.
        return "DELETE FROM bookmarks";
    }
}
