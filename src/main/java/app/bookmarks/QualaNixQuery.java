package app.bookmarks;

import android.database.Cursor;

import app.bookmark.QualaNix;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Reads every row of the bound query into a list of QualaNix, preserving the query order.
 */
public final class QualaNixQuery implements Callable {

    public QualaNixQuery(QualaNixDaoImpl dao, r0.p_2 query) {
        this.dao = dao;
        this.query = query;
    }

    public final QualaNixDaoImpl dao;
    public final r0.p_2 query;

    @Override
    public final List call() {
        r0.l_2 database = this.dao.database;
        database.c();

        List result;
        try {
            Cursor cursor = Q7.a_2.d(database, this.query);

            try {
                // Column indexes are resolved by name once, independent of SELECT * order.
                int idIndex = X7.g_2.a(cursor, "id");
                int bookIdIndex = X7.g_2.a(cursor, "book_id");
                int bookTitleIndex = X7.g_2.a(cursor, "book_title");
                int pageBookmarkIndex = X7.g_2.a(cursor, "page_bookmark");
                int progressionIndex = X7.g_2.a(cursor, "progression");
                int timestampIndex = X7.g_2.a(cursor, "timestamp");
                ArrayList resultList = new ArrayList(cursor.getCount());

                while(cursor.moveToNext()) {
                    QualaNix bookmark = new QualaNix(
                            cursor.getInt(idIndex),
                            cursor.isNull(bookIdIndex) ? null : cursor.getString(bookIdIndex),
                            cursor.isNull(bookTitleIndex) ? null : cursor.getString(bookTitleIndex),
                            cursor.getInt(pageBookmarkIndex),
                            cursor.getFloat(progressionIndex),
                            cursor.getLong(timestampIndex)
                    );
                    resultList.add(bookmark);
                }

                // n is reached only after all rows are read, and j runs even if reading throws.
                database.n();
                result = resultList;
            } finally {
                cursor.close();
            }
        } finally {
            database.j();
        }

        return result;
    }

    @Override
    public final void finalize() {
        // This runs only when the collector reclaims this object, so the query serves every call
        // until then.
        this.query.n();
    }
}
