package app.bookmarks;

import app.bookmark.Reading;
import r0.d_2;
import r0.l_2;
import v0.f_2;

public final class ReadingDeleteAdapter extends d_2 {
    @Override
    public final String b() {
        // Matches on id alone. Every other field of the passed Reading is ignored.
        return "DELETE FROM `readings` WHERE `id` = ?";
    }

    @Override
    public final void d(f_2 sqliteStatement, Object obj) {
        sqliteStatement.E(((Reading) obj).readingId, 1);
    }

    public ReadingDeleteAdapter(l_2 roomDatabase) {
        super(roomDatabase);
    }
}
