package app.bookmarks;

import r0.l_2;
import r0.u_2;

public final class DeleteEmptyTypeQuery extends u_2 {
    @Override
    public final String b() {
        // Rows whose file_type is NULL are not matched by this equality test.
        return "DELETE FROM readings WHERE file_type = ''";
    }

    public DeleteEmptyTypeQuery(l_2 roomDatabase) {
        super(roomDatabase);
    }
}
