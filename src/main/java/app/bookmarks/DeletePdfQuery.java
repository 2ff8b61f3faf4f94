package app.bookmarks;

import r0.l_2;
import r0.u_2;

public final class DeletePdfQuery extends u_2 {
    @Override
    public final String b() {
        // Only the exact value 'pdf' matches. A NULL file_type never does.
        return "DELETE FROM readings WHERE file_type = 'pdf'";
    }

    public DeletePdfQuery(l_2 roomDatabase) {
        super(roomDatabase);
    }
}
