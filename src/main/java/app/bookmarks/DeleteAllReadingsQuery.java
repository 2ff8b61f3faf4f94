package app.bookmarks;

import r0.l_2;
import r0.u_2;

public final class DeleteAllReadingsQuery extends u_2 {
    @Override
    public final String b() {
        // With no WHERE clause, every row in readings is removed.
        return "DELETE FROM readings";
    }

    public DeleteAllReadingsQuery(l_2 roomDatabase) {
        super(roomDatabase);
    }
}
