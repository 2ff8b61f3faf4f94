package app.bookmarks;

import app.bookmark.EpubBookmark;

public final class EpubBookmarkDeletionAdapter extends r0.d_2 {
    @Override
    public final String b() {
        return "DELETE FROM `epub_bookmarks` WHERE `id` = ?";
    }

    @Override
    public final void d(v0.f_2 statement, Object item) {
        // Rows are matched by id alone; the other fields of the passed bookmark play no part.
        EpubBookmark entity = (EpubBookmark) item;
        statement.E(entity.bookmarkId, 1);
    }

    public EpubBookmarkDeletionAdapter(r0.l_2 database) {
        super(database);
    }
}
