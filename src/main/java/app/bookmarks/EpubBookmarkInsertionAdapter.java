package app.bookmarks;

import app.bookmark.EpubBookmark;

public final class EpubBookmarkInsertionAdapter extends r0.e_2 {
    @Override
    public final String b() {
        // OR REPLACE replaces a row that has the same key rather than failing. nullif stores an id
        // of 0 as NULL instead of 0.
        return "INSERT OR REPLACE INTO `epub_bookmarks` (`id`,`book_id`,`publication_id`,`resource_index`,`resource_href`,`resource_type`,`resource_title`,`position`,`progression`,`locator_text_after`,`locator_text_before`,`locator_text_highlight`,`timestamp`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final void d(v0.f_2 statement, Object item) {
        // Each slot is the 1-based position in the column list of b(). Changing the order in
        // either place without the other puts values into the wrong columns. Nullable strings take
        // the first branch when null.
        EpubBookmark entity = (EpubBookmark) item;
        statement.E(entity.bookmarkId, 1);             // id
        if (entity.bookId == null) statement.v(2); else statement.l(2, entity.bookId);        // book_id
        if (entity.publicationId == null) statement.v(3); else statement.l(3, entity.publicationId); // publication_id
        statement.E(entity.resourceIndex, 4);          // resource_index
        if (entity.resourceHref == null) statement.v(5); else statement.l(5, entity.resourceHref); // resource_href
        if (entity.resourceType == null) statement.v(6); else statement.l(6, entity.resourceType); // resource_type
        if (entity.resourceTitle == null) statement.v(7); else statement.l(7, entity.resourceTitle); // resource_title
        statement.E(entity.position, 8);               // position
        statement.x(9, entity.progression);            // progression
        if (entity.locatorTextAfter == null) statement.v(10); else statement.l(10, entity.locatorTextAfter); // locator_text_after
        if (entity.locatorTextBefore == null) statement.v(11); else statement.l(11, entity.locatorTextBefore); // locator_text_before
        if (entity.locatorTextHighLight == null) statement.v(12); else statement.l(12, entity.locatorTextHighLight); // locator_text_highlight
        statement.E(entity.timestamp, 13);             // timestamp
    }

    public EpubBookmarkInsertionAdapter(r0.l_2 database) {
        super(database);
    }
}
