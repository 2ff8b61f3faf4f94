/*
 * Supplies Room's shared, reusable statement that deletes every row of audiobook_chapters. It is
 * compiled once and reused across calls.
 */
package app.audiobook.dao;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class AudiobookChapterDeleteAdapter extends SharedSQLiteStatement {
    public AudiobookChapterDeleteAdapter(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }

    @Override
    public final String createQuery() {
        return "DELETE FROM audiobook_chapters";
    }
}
