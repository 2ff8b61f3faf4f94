package app.bookmarks;

import app.bookmark.Reading;
import r0.d_2;
import r0.l_2;
import v0.f_2;

/**
 * Rewrites all 21 columns of the row whose id equals readingId. Placeholders 1 to 21 follow the
 * SET list, and 22 is the WHERE.
 */
public final class ReadingUpdateAdapter extends d_2 {
    @Override
    public final String b() {
        // OR ABORT makes SQLite undo this statement and raise an error when a constraint is
        // broken.
        return "UPDATE OR ABORT `readings` SET `id` = ?,`last_page` = ?,`content_id` = ?,`chapter_index` = ?,`chapter_position` = ?,`progression` = ?,`href` = ?,`direction` = ?,`display_rtl` = ?,`font_name` = ?,`font_size` = ?,`line_height` = ?,`text_alignment` = ?,`page_margin` = ?,`page_mode` = ?,`start_reading` = ?,`stop_reading` = ?,`file_type` = ?,`theme` = ?,`upload_id` = ?,`uploaded` = ? WHERE `id` = ?";
    }

    @Override
    public final void d(f_2 sqliteStatement, Object obj) {
        Reading reading = (Reading) obj;
        sqliteStatement.E(reading.readingId, 1);
        sqliteStatement.E(reading.lastPage, 2);
        // A null string binds SQL NULL, which clears the stored value rather than keeping it.
        String contentId = reading.contentId;
        if (contentId == null) {
            sqliteStatement.v(3);
        } else {
            sqliteStatement.l(3, contentId);
        }
        sqliteStatement.E(reading.chapterIndex, 4);
        sqliteStatement.x(5, reading.chapterPosition);
        sqliteStatement.x(6, reading.progression);
        String href = reading.href;
        if (href == null) {
            sqliteStatement.v(7);
        } else {
            sqliteStatement.l(7, href);
        }
        String direction = reading.direction;
        if (direction == null) {
            sqliteStatement.v(8);
        } else {
            sqliteStatement.l(8, direction);
        }
        sqliteStatement.E(reading.displayRtl, 9);
        String fontName = reading.fontName;
        if (fontName == null) {
            sqliteStatement.v(10);
        } else {
            sqliteStatement.l(10, fontName);
        }
        sqliteStatement.E(reading.fontSize, 11);
        sqliteStatement.E(reading.lineHeight, 12);
        sqliteStatement.E(reading.pageSpacing, 13);
        sqliteStatement.E(reading.pageMargin, 14);
        String pageMode = reading.pageMode;
        if (pageMode == null) {
            sqliteStatement.v(15);
        } else {
            sqliteStatement.l(15, pageMode);
        }
        sqliteStatement.E(reading.startReading, 16);
        sqliteStatement.E(reading.stopReading, 17);
        String fileType = reading.fileType;
        if (fileType == null) {
            sqliteStatement.v(18);
        } else {
            sqliteStatement.l(18, fileType);
        }
        String theme = reading.theme;
        if (theme == null) {
            sqliteStatement.v(19);
        } else {
            sqliteStatement.l(19, theme);
        }
        String uploadId = reading.uploadId;
        if (uploadId == null) {
            sqliteStatement.v(20);
        } else {
            sqliteStatement.l(20, uploadId);
        }
        sqliteStatement.E(reading.uploaded, 21);
        // readingId is bound twice, at 1 and 22, so the id column is set to its own value and
        // never changes here.
        sqliteStatement.E(reading.readingId, 22);
    }

    public ReadingUpdateAdapter(l_2 roomDatabase) {
        super(roomDatabase);
    }
}
