package app.bookmarks;

import androidx.room.RoomDatabase;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.bookmark.QualaNix;

public final class QualaNixDeletionAdapter extends EntityDeletionOrUpdateAdapter {

    @Override
    public final String createQuery() {
        return "DELETE FROM `pdf_bookmarks` WHERE `id` = ?";
    }

    @Override
    public final void bind(SupportSQLiteStatement statement, Object item) {
        QualaNix bookmark = (QualaNix)item;
        // Rows are matched by id alone; the other bookmark fields are ignored.
        statement.bindLong(1, bookmark.bookmarkId);
    }

    public QualaNixDeletionAdapter(RoomDatabase database) {
        super(database);
    }
}
