package app.bookmarks;

import r0.l_2;
import r0.u_2;

public final class DeleteUploadedQuery extends u_2 {
    @Override
    public final String b() {
        // Rows whose uploaded is 0, negative or NULL are kept.
        return "DELETE FROM readings WHERE uploaded > 0";
    }

    public DeleteUploadedQuery(l_2 roomDatabase) {
        super(roomDatabase);
    }
}
