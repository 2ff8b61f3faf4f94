/*
 * Update adapter that writes every column of an EPUB bookmark back to the row with the same id.
 * The SQL has fourteen parameters: the first thirteen follow the insert adapter's column order,
 * and the fourteenth repeats the id for the WHERE clause.
 */
package app.bookmarks;

import androidx.room.RoomDatabase;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.bookmark.EpubBookmark;

public final class EpubBookmarkUpdateAdapter extends EntityDeletionOrUpdateAdapter {

    @Override
    public final String createQuery() {
        // OR ABORT makes a constraint violation cancel this statement and throw. The DAO then
        // never marks its transaction successful, so the whole transaction is rolled back.
        return "UPDATE OR ABORT `epub_bookmarks` SET `id` = ?,`book_id` = ?,`publication_id` = ?,`resource_index` = ?,`resource_href` = ?,`resource_type` = ?,`resource_title` = ?,`position` = ?,`progression` = ?,`locator_text_after` = ?,`locator_text_before` = ?,`locator_text_highlight` = ?,`timestamp` = ? WHERE `id` = ?";
    }

    @Override
    public final void bind(SupportSQLiteStatement statement, Object item) {
        EpubBookmark entity = (EpubBookmark) item;
        statement.bindLong(1, entity.bookmarkId);                // id = ?
        if (entity.bookId == null) statement.bindNull(2); else statement.bindString(2, entity.bookId);   // book_id = ?
        if (entity.publicationId == null) statement.bindNull(3); else statement.bindString(3, entity.publicationId); // publication_id = ?
        statement.bindLong(4, entity.resourceIndex);             // resource_index = ?
        if (entity.resourceHref == null) statement.bindNull(5); else statement.bindString(5, entity.resourceHref); // resource_href = ?
        if (entity.resourceType == null) statement.bindNull(6); else statement.bindString(6, entity.resourceType); // resource_type = ?
        if (entity.resourceTitle == null) statement.bindNull(7); else statement.bindString(7, entity.resourceTitle); // resource_title = ?
        statement.bindLong(8, entity.position);                  // position = ?
        statement.bindDouble(9, entity.progression);               // progression = ?
        if (entity.locatorTextAfter == null) statement.bindNull(10); else statement.bindString(10, entity.locatorTextAfter); // locator_text_after = ?
        if (entity.locatorTextBefore == null) statement.bindNull(11); else statement.bindString(11, entity.locatorTextBefore); // locator_text_before = ?
        if (entity.locatorTextHighLight == null) statement.bindNull(12); else statement.bindString(12, entity.locatorTextHighLight); // locator_text_highlight = ?
        statement.bindLong(13, entity.timestamp);                // timestamp = ?
        // The id is bound to both parameter 1 and parameter 14, so the id column is rewritten with
        // its own value. E.g. bookmarkId 5 gives SET id = 5 WHERE id = 5, so an update never moves
        // a bookmark to another id.
        statement.bindLong(14, entity.bookmarkId);               // WHERE id = ?
    }

    public EpubBookmarkUpdateAdapter(RoomDatabase database) {
        super(database);
    }
}
