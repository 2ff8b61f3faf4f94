package app.bookmarks;

import app.bookmark.EpubBookmark;

public final class EpubBookmarkUpdateAdapter extends r0.d_2 {

    @Override
    public final String b() {
        // OR ABORT makes a constraint violation fail the statement instead of replacing rows.
        // There are fourteen slots: thirteen SET values in column order, then the WHERE key.
        return "UPDATE OR ABORT `epub_bookmarks` SET `id` = ?,`book_id` = ?,`publication_id` = ?,`resource_index` = ?,`resource_href` = ?,`resource_type` = ?,`resource_title` = ?,`position` = ?,`progression` = ?,`locator_text_after` = ?,`locator_text_before` = ?,`locator_text_highlight` = ?,`timestamp` = ? WHERE `id` = ?";
    }

    @Override
    public final void d(v0.f_2 statement, Object item) {
        EpubBookmark entity = (EpubBookmark) item;
        // Slot 14 gets the same value, so the row always keeps its id. An id with no matching row
        // updates nothing.
        statement.E(entity.bookmarkId, 1);                // id = ?
        if (entity.bookId == null) statement.v(2); else statement.l(2, entity.bookId);   // book_id = ?
        if (entity.publicationId == null) statement.v(3); else statement.l(3, entity.publicationId); // publication_id = ?
        statement.E(entity.resourceIndex, 4);             // resource_index = ?
        if (entity.resourceHref == null) statement.v(5); else statement.l(5, entity.resourceHref); // resource_href = ?
        if (entity.resourceType == null) statement.v(6); else statement.l(6, entity.resourceType); // resource_type = ?
        if (entity.resourceTitle == null) statement.v(7); else statement.l(7, entity.resourceTitle); // resource_title = ?
        statement.E(entity.position, 8);                  // position = ?
        statement.x(9, entity.progression);               // progression = ?
        if (entity.locatorTextAfter == null) statement.v(10); else statement.l(10, entity.locatorTextAfter); // locator_text_after = ?
        if (entity.locatorTextBefore == null) statement.v(11); else statement.l(11, entity.locatorTextBefore); // locator_text_before = ?
        if (entity.locatorTextHighLight == null) statement.v(12); else statement.l(12, entity.locatorTextHighLight); // locator_text_highlight = ?
        statement.E(entity.timestamp, 13);                // timestamp = ?
        statement.E(entity.bookmarkId, 14);               // WHERE id = ?
    }

    public EpubBookmarkUpdateAdapter(r0.l_2 database) {
        super(database);
    }
}
