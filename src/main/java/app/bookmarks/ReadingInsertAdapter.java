/*
 * Writes a Reading as one new row of the readings table through Room's insert machinery.
 * createQuery supplies the INSERT text with 21 placeholders in column order, and bind fills them
 * from the Reading's fields. Each String field is bound as NULL when it is null, while int, long
 * and float fields are bound directly. The order of the bind calls must match the column list in
 * the query, or values land in the wrong columns.
 */
package app.bookmarks;

import androidx.room.EntityInsertionAdapter;

import app.bookmark.Reading;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class ReadingInsertAdapter extends EntityInsertionAdapter {
    @Override
    public final String createQuery() {
        // OR IGNORE makes a row that breaks a constraint, such as a duplicate key, get skipped
        // without an error, and the existing row is left as it was. nullif(?, 0) stores NULL in id
        // when readingId is 0 and stores the value itself otherwise, so a readingId of 7 is
        // written as 7.
        return "INSERT OR IGNORE INTO `readings` (`id`,`last_page`,`content_id`,`chapter_index`,`chapter_position`,`progression`,`href`,`direction`,`display_rtl`,`font_name`,`font_size`,`line_height`,`text_alignment`,`page_margin`,`page_mode`,`start_reading`,`stop_reading`,`file_type`,`theme`,`upload_id`,`uploaded`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final void bind(SupportSQLiteStatement sqliteStatement, Object obj) {
        Reading reading = (Reading) obj;
        // readingId passes through nullif in the SQL, so a 0 here means no id value is written.
        sqliteStatement.bindLong(1, reading.readingId);
        sqliteStatement.bindLong(2, reading.lastPage);
        String contentId = reading.contentId;
        if (contentId == null) {
            sqliteStatement.bindNull(3);
        } else {
            sqliteStatement.bindString(3, contentId);
        }
        sqliteStatement.bindLong(4, reading.chapterIndex);
        // chapterPosition and progression are bound as doubles; float values widen without loss.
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
        // uploaded is stored as given; DeleteUploadedQuery later removes rows where it is above
        // zero.
        sqliteStatement.bindLong(21, reading.uploaded);
    }

    public ReadingInsertAdapter(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }
}
