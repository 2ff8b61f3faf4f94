/*
 * Writes a Reading's fields back over the readings row that has the same id, through Room's update
 * machinery. createQuery supplies an UPDATE that sets all 21 columns and matches on id, and bind
 * fills placeholders 1 to 21 in column order and then binds the id again at 22 for the WHERE
 * clause. String fields are bound as NULL when null. The bind order must stay in step with the SET
 * list in the query.
 */
package app.bookmarks;

import app.bookmark.Reading;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class ReadingUpdateAdapter extends EntityDeletionOrUpdateAdapter {
    @Override
    public final String createQuery() {
        // id is set to the same value the WHERE clause matches, so the row keeps its id. A Reading
        // whose id has no row changes nothing. OR ABORT stops the statement with an error when an
        // update breaks a constraint, and no columns change.
        return "UPDATE OR ABORT `readings` SET `id` = ?,`last_page` = ?,`content_id` = ?,`chapter_index` = ?,`chapter_position` = ?,`progression` = ?,`href` = ?,`direction` = ?,`display_rtl` = ?,`font_name` = ?,`font_size` = ?,`line_height` = ?,`text_alignment` = ?,`page_margin` = ?,`page_mode` = ?,`start_reading` = ?,`stop_reading` = ?,`file_type` = ?,`theme` = ?,`upload_id` = ?,`uploaded` = ? WHERE `id` = ?";
    }

    @Override
    public final void bind(SupportSQLiteStatement sqliteStatement, Object obj) {
        Reading reading = (Reading) obj;
        // The same readingId is bound again at 22 as the row key.
        sqliteStatement.bindLong(1, reading.readingId);
        sqliteStatement.bindLong(2, reading.lastPage);
        String contentId = reading.contentId;
        if (contentId == null) {
            sqliteStatement.bindNull(3);
        } else {
            sqliteStatement.bindString(3, contentId);
        }
        sqliteStatement.bindLong(4, reading.chapterIndex);
        sqliteStatement.bindDouble(5, reading.chapterPosition);
        sqliteStatement.bindDouble(6, reading.progression);
        String href = reading.href;
        if (href == null) {
            sqliteStatement.bindNull(7);
        } else {
            sqliteStatement.bindString(7, href);
        }
        String direction = reading.direction;
        if (direction == null) {
            sqliteStatement.bindNull(8);
        } else {
            sqliteStatement.bindString(8, direction);
        }
        sqliteStatement.bindLong(9, reading.displayRtl);
        String fontName = reading.fontName;
        if (fontName == null) {
            sqliteStatement.bindNull(10);
        } else {
            sqliteStatement.bindString(10, fontName);
        }
        sqliteStatement.bindLong(11, reading.fontSize);
        sqliteStatement.bindLong(12, reading.lineHeight);
        // Placeholder 13 is the text_alignment column, and it is filled from pageSpacing.
        sqliteStatement.bindLong(13, reading.pageSpacing);
        sqliteStatement.bindLong(14, reading.pageMargin);
        String pageMode = reading.pageMode;
        if (pageMode == null) {
            sqliteStatement.bindNull(15);
        } else {
            sqliteStatement.bindString(15, pageMode);
        }
        sqliteStatement.bindLong(16, reading.startReading);
        sqliteStatement.bindLong(17, reading.stopReading);
        String fileType = reading.fileType;
        if (fileType == null) {
            sqliteStatement.bindNull(18);
        } else {
            sqliteStatement.bindString(18, fileType);
        }
        String theme = reading.theme;
        if (theme == null) {
            sqliteStatement.bindNull(19);
        } else {
            sqliteStatement.bindString(19, theme);
        }
        String uploadId = reading.uploadId;
        if (uploadId == null) {
            sqliteStatement.bindNull(20);
        } else {
            sqliteStatement.bindString(20, uploadId);
        }
        sqliteStatement.bindLong(21, reading.uploaded);
        // Placeholder 22 belongs to WHERE `id` = ?, which comes after the 21 SET placeholders;
        // without it the statement would have an unbound key.
        sqliteStatement.bindLong(22, reading.readingId);
    }

    public ReadingUpdateAdapter(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }
}
