package app.bookmarks;

import r0.l_2;
import r0.u_2;

public final class DeleteEpubQuery extends u_2 {
    @Override
    public final String b() {
        // Only the exact value 'epub' matches. A NULL file_type never does.
        return "DELETE FROM readings WHERE file_type = 'epub'";
    }

    public DeleteEpubQuery(l_2 roomDatabase) {
        super(roomDatabase);
    }
}
