package app.player.storage;

import app.player.model.ItemListener;
import r0.l_2;

public final class BookmarkDeletionAdapter extends r0.d_2 {
    public BookmarkDeletionAdapter(l_2 roomDatabase) {
        super(roomDatabase);
    }

    @Override
    public final String b() {
        // Matches on bookmarkId alone; the item's other fields are ignored.
        return "DELETE FROM `bookmarks` WHERE `bookmarkId` = ?";
    }

    @Override
    public final void d(v0.f_2 statement, Object value) {
        statement.E(((ItemListener) value).bookmarkId, 1);
    }
}
