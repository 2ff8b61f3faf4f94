/*
 * Collects all rows of a prepared Room license query into License objects. The DAO passed in
 * supplies the database, and the query arrives already built and bound. call starts a transaction,
 * reads each row through the cursor, builds the list and commits before returning it. Since call
 * keeps the query instead of releasing it, repeated calls reuse it; finalize finally returns it to
 * Room's pool.
 */
package app.audiobook.dao;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.room.util.CursorUtil;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import app.audiobook2.License;

/**
 * Produces a list that is empty, not null, when the query matches nothing.
 */
public final class ContentRowsCallableD implements Callable<List<License>> {
    /**
     * Arrives bound with its arguments; this class only runs it and releases it at the end.
     */
    public final RoomSQLiteQuery statement;
    public final LicenseDaoImpl dao;

    public ContentRowsCallableD(LicenseDaoImpl licenseDaoImpl, RoomSQLiteQuery roomSQLiteQuery) {
        this.dao = licenseDaoImpl;
        this.statement = roomSQLiteQuery;
    }

    @Override // java.util.concurrent.Callable
    public List<License> call() throws Exception {
        // Reads through the DAO's database and so shares its connection.
        RoomDatabase database = this.dao.__db;
        // The transaction makes all rows come from one consistent state even while other threads
        // write.
        database.beginTransaction();
        try {
            Cursor queryCursor = DBUtil.query(database, this.statement, false, null);
            try {
                // Throws if the result set lacks this column, so a query with a narrower selection
                // fails here before any row is read.
                int columnIndex = CursorUtil.getColumnIndexOrThrow(queryCursor, "license_id");
                int columnIndex2 = CursorUtil.getColumnIndexOrThrow(queryCursor, "author_name");
                int columnIndex3 = CursorUtil.getColumnIndexOrThrow(queryCursor, "content_type");
                int columnIndex4 = CursorUtil.getColumnIndexOrThrow(queryCursor, "content_id");
                int columnIndex5 = CursorUtil.getColumnIndexOrThrow(queryCursor, "cover_image");
                int columnIndex6 = CursorUtil.getColumnIndexOrThrow(queryCursor, "video_duration");
                int columnIndex7 = CursorUtil.getColumnIndexOrThrow(queryCursor, "media_length");
                int columnIndex8 = CursorUtil.getColumnIndexOrThrow(queryCursor, "expire_date");
                int columnIndex9 = CursorUtil.getColumnIndexOrThrow(queryCursor, "rent_timestamp");
                int columnIndex10 = CursorUtil.getColumnIndexOrThrow(queryCursor, "file_type");
                int columnIndex11 = CursorUtil.getColumnIndexOrThrow(queryCursor, "licence_type");
                int columnIndex12 = CursorUtil.getColumnIndexOrThrow(queryCursor, "title");
                int columnIndex13 = CursorUtil.getColumnIndexOrThrow(queryCursor, "algorithm");
                int columnIndex14 = CursorUtil.getColumnIndexOrThrow(queryCursor, "salt");
                int columnIndex15 = CursorUtil.getColumnIndexOrThrow(queryCursor, "download_timestamp");
                int columnIndex16 = CursorUtil.getColumnIndexOrThrow(queryCursor, "last_reading");
                int columnIndex17 = CursorUtil.getColumnIndexOrThrow(queryCursor, "progression");
                int columnIndex18 = CursorUtil.getColumnIndexOrThrow(queryCursor, "content_status");
                // Presized from the row count to avoid growth during the loop.
                ArrayList arrayList = new ArrayList(queryCursor.getCount());
                while (queryCursor.moveToNext()) {
                    // Constructor order: six strings, then media_length, expire_date and
                    // rent_timestamp as longs, five strings, download_timestamp and last_reading
                    // as longs, progression as a float, then content_status. A NULL string column
                    // gives null; a NULL number column gives 0, so a missing last_reading becomes
                    // 0.
                    arrayList.add(new License(queryCursor.isNull(columnIndex) ? null : queryCursor.getString(columnIndex), queryCursor.isNull(columnIndex2) ? null : queryCursor.getString(columnIndex2), queryCursor.isNull(columnIndex3) ? null : queryCursor.getString(columnIndex3), queryCursor.isNull(columnIndex4) ? null : queryCursor.getString(columnIndex4), queryCursor.isNull(columnIndex5) ? null : queryCursor.getString(columnIndex5), queryCursor.isNull(columnIndex6) ? null : queryCursor.getString(columnIndex6), queryCursor.getLong(columnIndex7), queryCursor.getLong(columnIndex8), queryCursor.getLong(columnIndex9), queryCursor.isNull(columnIndex10) ? null : queryCursor.getString(columnIndex10), queryCursor.isNull(columnIndex11) ? null : queryCursor.getString(columnIndex11), queryCursor.isNull(columnIndex12) ? null : queryCursor.getString(columnIndex12), queryCursor.isNull(columnIndex13) ? null : queryCursor.getString(columnIndex13), queryCursor.isNull(columnIndex14) ? null : queryCursor.getString(columnIndex14), queryCursor.getLong(columnIndex15), queryCursor.getLong(columnIndex16), queryCursor.getFloat(columnIndex17), queryCursor.isNull(columnIndex18) ? null : queryCursor.getString(columnIndex18)));
                }
                // Commits only after the last row is mapped; any exception leaves the transaction
                // uncommitted while the finally blocks still close the cursor.
                database.setTransactionSuccessful();
                return arrayList;
            } finally {
                queryCursor.close();
            }
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public final void finalize() {
        // Gives the query back to Room's pool once this object is collected, since call never
        // releases it.
        this.statement.release();
    }
}
