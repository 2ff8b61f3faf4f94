package app.bookmarks;

import app.bookmark.QualaNix;

public final class QualaNixDeletionAdapter extends r0.d_2 {

    @Override
    public final String b() {
        return "DELETE FROM `pdf_bookmarks` WHERE `id` = ?";
    }

    @Override
    public final void d(v0.f_2 statement, Object item) {
        QualaNix bookmark = (QualaNix)item;
        // Rows are matched by id alone; the other bookmark fields are ignored.
        statement.E(bookmark.bookmarkId, 1);
    }

    public QualaNixDeletionAdapter(r0.l_2 database) {
        super(database);
    }
}
