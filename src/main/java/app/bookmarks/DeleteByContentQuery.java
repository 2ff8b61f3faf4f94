package app.bookmarks;

import r0.l_2;
import r0.u_2;

public final class DeleteByContentQuery extends u_2 {
    @Override
    public final String b() {
        // The single placeholder takes the content id. Binding NULL deletes nothing.
        return "DELETE FROM readings WHERE content_id = ?";
    }

    public DeleteByContentQuery(l_2 roomDatabase) {
        super(roomDatabase);
    }
}
