package app.bookmarks;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class QualaNixDeleteAllQuery extends SharedSQLiteStatement {

    @Override
    public final String createQuery() {
        // There is no WHERE clause, so bookmarks for every book are removed.
        return "DELETE FROM pdf_bookmarks";
    }

    public QualaNixDeleteAllQuery(RoomDatabase database) {
        super(database);
    }
}
