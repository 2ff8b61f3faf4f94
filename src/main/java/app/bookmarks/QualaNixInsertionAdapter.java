package app.bookmarks;

import app.bookmark.QualaNix;

public final class QualaNixInsertionAdapter extends r0.e_2 {

    @Override
    public final String b() {
        // OR REPLACE overwrites a row with the same key. nullif stores an id of 0 as NULL.
        return
                "INSERT OR REPLACE INTO `pdf_bookmarks` (`id`,`book_id`,`book_title`,`page_bookmark`,`progression`,`timestamp`) VALUES (nullif(?, 0),?,?,?,?,?)";
    }

    @Override
    public final void d(v0.f_2 statement, Object item) {
        QualaNix bookmark = (QualaNix)item;
        // Slots follow the column list of b() in order.
        statement.E(bookmark.bookmarkId, 1);
        if (bookmark.bookId == null) {
            statement.v(2);
        } else {
            statement.l(2, bookmark.bookId);
        }

        if (bookmark.bookTitle == null) {
            statement.v(3);
        } else {
            statement.l(3, bookmark.bookTitle);
        }

        statement.E(bookmark.pageBookmark, 4);
        statement.x(5, bookmark.progression);
        statement.E(bookmark.timestamp, 6);
    }

    public QualaNixInsertionAdapter(r0.l_2 database) {
        super(database);
    }
}
