/*
 * Binds one AudiobookChapter onto a prepared insert for the audiobook_chapters table, so the DAO
 * can store a chapter in one call without writing SQL itself.
 */
package app.audiobook.dao;

import androidx.room.RoomDatabase;
import androidx.room.EntityInsertionAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.audiobook2.AudiobookChapter;

public final class AudiobookChapterInsertAdapter extends EntityInsertionAdapter {
    public AudiobookChapterInsertAdapter(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }

    @Override
    public final String createQuery() {
        // OR REPLACE makes an insert that hits an existing key overwrite that row instead of
        // failing.
        return "INSERT OR REPLACE INTO `audiobook_chapters` (`chapter_id`,`license_id`,`download_timestamp`) VALUES (?,?,?)";
    }

    @Override
    public final void bind(SupportSQLiteStatement supportSQLiteStatement, Object o) {
        AudiobookChapter audiobookChapter = (AudiobookChapter) o;
        String str = audiobookChapter.chapterId;
        // Null ids are bound as SQL NULL, because bindString cannot take a null.
        if (str == null) {
            supportSQLiteStatement.bindNull(1);
        } else {
            supportSQLiteStatement.bindString(1, str);
        }
        String str2 = audiobookChapter.licenseId;
        if (str2 == null) {
            supportSQLiteStatement.bindNull(2);
        } else {
            supportSQLiteStatement.bindString(2, str2);
        }
        // The timestamp is a primitive long, so it is always bound and never NULL.
        supportSQLiteStatement.bindLong(3, audiobookChapter.downloadTimestamp);
    }
}
