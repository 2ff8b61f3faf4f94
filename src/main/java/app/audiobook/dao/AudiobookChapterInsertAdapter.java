package app.audiobook.dao;

import app.audiobook2.AudiobookChapter;

public final class AudiobookChapterInsertAdapter extends r0.e_2 {
    public AudiobookChapterInsertAdapter(r0.l_2 roomDatabase) {
        super(roomDatabase);
    }

    @Override
    public final String b() {
        // With OR REPLACE, a row that clashes on a unique key is overwritten, so inserting the
        // same chapter again replaces it.
        return "INSERT OR REPLACE INTO `audiobook_chapters` (`chapter_id`,`license_id`,`download_timestamp`) VALUES (?,?,?)";
    }

    @Override
    public final void d(v0.f_2 supportSQLiteStatement, Object o) {
        AudiobookChapter audiobookChapter = (AudiobookChapter) o;
        // Positions 1 to 3 follow the column order in the statement. Null strings take the first
        // branch.
        String str = audiobookChapter.chapterId;
        if (str == null) {
            supportSQLiteStatement.v(1);
        } else {
            supportSQLiteStatement.l(1, str);
        }
        String str2 = audiobookChapter.licenseId;
        if (str2 == null) {
            supportSQLiteStatement.v(2);
        } else {
            supportSQLiteStatement.l(2, str2);
        }
        // Here the value comes first and the position second, unlike the string binds above.
        supportSQLiteStatement.E(audiobookChapter.downloadTimestamp, 3);
    }
}
