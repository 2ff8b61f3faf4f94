package app.audiobook.dao;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import app.audiobook2.License;

/**
 * Reads every row of the given query into License objects. The statement is not released in
 * call(), only in finalize, so call() can run again on it.
 */
public final class ContentRowsCallableC implements Callable<List<License>> {
    public final r0.p_2 statement;
    public final LicenseDaoImpl dao;

    public ContentRowsCallableC(LicenseDaoImpl licenseDaoImpl, r0.p_2 roomSQLiteQuery) {
        this.dao = licenseDaoImpl;
        this.statement = roomSQLiteQuery;
    }

    @Override // java.util.concurrent.Callable
    public List<License> call() throws Exception {
        r0.l_2 database = this.dao.database;
        database.c();
        try {
            Cursor queryCursor = Q7.a_2.d(database, this.statement);
            try {
                int columnIndex = X7.g_2.a(queryCursor, "license_id");
                int columnIndex2 = X7.g_2.a(queryCursor, "author_name");
                int columnIndex3 = X7.g_2.a(queryCursor, "content_type");
                int columnIndex4 = X7.g_2.a(queryCursor, "content_id");
                int columnIndex5 = X7.g_2.a(queryCursor, "cover_image");
                int columnIndex6 = X7.g_2.a(queryCursor, "video_duration");
                int columnIndex7 = X7.g_2.a(queryCursor, "media_length");
                int columnIndex8 = X7.g_2.a(queryCursor, "expire_date");
                int columnIndex9 = X7.g_2.a(queryCursor, "rent_timestamp");
                int columnIndex10 = X7.g_2.a(queryCursor, "file_type");
                int columnIndex11 = X7.g_2.a(queryCursor, "licence_type");
                int columnIndex12 = X7.g_2.a(queryCursor, "title");
                int columnIndex13 = X7.g_2.a(queryCursor, "algorithm");
                int columnIndex14 = X7.g_2.a(queryCursor, "salt");
                int columnIndex15 = X7.g_2.a(queryCursor, "download_timestamp");
                int columnIndex16 = X7.g_2.a(queryCursor, "last_reading");
                int columnIndex17 = X7.g_2.a(queryCursor, "progression");
                int columnIndex18 = X7.g_2.a(queryCursor, "content_status");
                // The capacity comes from the row count. No rows gives an empty list, never null.
                ArrayList arrayList = new ArrayList(queryCursor.getCount());
                while (queryCursor.moveToNext()) {
                    // Arguments follow the column order above. media_length, expire_date,
                    // rent_timestamp, download_timestamp and last_reading are read as long,
                    // progression as float, and the rest as nullable strings.
                    arrayList.add(new License(queryCursor.isNull(columnIndex) ? null : queryCursor.getString(columnIndex), queryCursor.isNull(columnIndex2) ? null : queryCursor.getString(columnIndex2), queryCursor.isNull(columnIndex3) ? null : queryCursor.getString(columnIndex3), queryCursor.isNull(columnIndex4) ? null : queryCursor.getString(columnIndex4), queryCursor.isNull(columnIndex5) ? null : queryCursor.getString(columnIndex5), queryCursor.isNull(columnIndex6) ? null : queryCursor.getString(columnIndex6), queryCursor.getLong(columnIndex7), queryCursor.getLong(columnIndex8), queryCursor.getLong(columnIndex9), queryCursor.isNull(columnIndex10) ? null : queryCursor.getString(columnIndex10), queryCursor.isNull(columnIndex11) ? null : queryCursor.getString(columnIndex11), queryCursor.isNull(columnIndex12) ? null : queryCursor.getString(columnIndex12), queryCursor.isNull(columnIndex13) ? null : queryCursor.getString(columnIndex13), queryCursor.isNull(columnIndex14) ? null : queryCursor.getString(columnIndex14), queryCursor.getLong(columnIndex15), queryCursor.getLong(columnIndex16), queryCursor.getFloat(columnIndex17), queryCursor.isNull(columnIndex18) ? null : queryCursor.getString(columnIndex18)));
                }
                // Reached only after all rows are read. If an exception skips it, j() below still
                // runs.
                database.n();
                return arrayList;
            } finally {
                // The cursor closes before the outer finally runs j().
                queryCursor.close();
            }
        } finally {
            database.j();
        }
    }

    @Override
    public final void finalize() {
        // The statement is released only when this object is collected, because call() does not
        // release it.
        this.statement.n();
    }
}
