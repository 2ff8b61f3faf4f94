/*
 * Runs the query it is given against the readings table and turns every row into a Reading, in the
 * order the query returns them. ReadingPositionDaoImpl.loadAll passes one of these to Room's
 * invalidation tracker, which calls call() again whenever the readings table changes, so each call
 * builds a fresh list from one RoomSQLiteQuery. The database is reached through the dao field
 * rather than stored here. finalize hands the query back to Room's pool once the object is
 * collected.
 */
package app.bookmarks;

import android.database.Cursor;

import app.bookmark.Reading;
import androidx.room.util.DBUtil;
import androidx.room.util.CursorUtil;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * Builds one Reading per cursor row. call() never calls query.release(), so the same query stays bound
 * and can be run again by later calls.
 */
public final class ReadingsQuery implements Callable<java.util.List<Reading>> {
    /**
     * The bound select that call() runs on each invocation; only finalize releases it.
     */
    public final RoomSQLiteQuery query;
    /**
     * Gives call() access to the database through the dao's field.
     */
    public final ReadingPositionDaoImpl dao;

    public ReadingsQuery(ReadingPositionDaoImpl readingPositionDaoImpl, RoomSQLiteQuery sqliteQuery) {
        this.dao = readingPositionDaoImpl;
        this.query = sqliteQuery;
    }

    @Override // java.util.concurrent.Callable
    public final java.util.List<Reading> call() throws Exception {
        ReadingPositionDaoImpl readingPositionDaoImpl = this.dao;
        // The dao's database is used, so these reads share its transactions and connections.
        RoomDatabase roomDatabase = readingPositionDaoImpl.database;
        // The rows are read inside a transaction
        roomDatabase.beginTransaction();
        try {
            // The cursor is closed in the inner finally, so it is always closed before
            // roomDatabase.endTransaction() runs in the outer one.
            Cursor cursor = DBUtil.query(roomDatabase, this.query, false, null);
            try {
                // Column indices are found by name on each call. A missing column throws before
                // any row is read, and the transaction is then ended without commit.
                int idColumn = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                int lastPageColumn = CursorUtil.getColumnIndexOrThrow(cursor, "last_page");
                int contentIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "content_id");
                int chapterIndexColumn = CursorUtil.getColumnIndexOrThrow(cursor, "chapter_index");
                int chapterPositionColumn = CursorUtil.getColumnIndexOrThrow(cursor, "chapter_position");
                int progressionColumn = CursorUtil.getColumnIndexOrThrow(cursor, "progression");
                int hrefColumn = CursorUtil.getColumnIndexOrThrow(cursor, "href");
                int directionColumn = CursorUtil.getColumnIndexOrThrow(cursor, "direction");
                int displayRtlColumn = CursorUtil.getColumnIndexOrThrow(cursor, "display_rtl");
                int fontNameColumn = CursorUtil.getColumnIndexOrThrow(cursor, "font_name");
                int fontSizeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "font_size");
                int lineHeightColumn = CursorUtil.getColumnIndexOrThrow(cursor, "line_height");
                int textAlignmentColumn = CursorUtil.getColumnIndexOrThrow(cursor, "text_alignment");
                int pageMarginColumn = CursorUtil.getColumnIndexOrThrow(cursor, "page_margin");
                int pageModeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "page_mode");
                int startReadingColumn = CursorUtil.getColumnIndexOrThrow(cursor, "start_reading");
                int stopReadingColumn = CursorUtil.getColumnIndexOrThrow(cursor, "stop_reading");
                int fileTypeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "file_type");
                int themeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "theme");
                int uploadIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "upload_id");
                int uploadedColumn = CursorUtil.getColumnIndexOrThrow(cursor, "uploaded");
                // The list is presized to the cursor's row count; with no rows, call() returns an
                // empty list.
                ArrayList arrayList = new ArrayList(cursor.getCount());
                while (cursor.moveToNext()) {
                    // Arguments follow the table's column order. Text columns go through isNull so
                    // that NULL becomes a Java null, while numeric columns are read directly.
                    arrayList.add(new Reading(cursor.getInt(idColumn), cursor.getInt(lastPageColumn), cursor.isNull(contentIdColumn) ? null : cursor.getString(contentIdColumn), cursor.getInt(chapterIndexColumn), cursor.getFloat(chapterPositionColumn), cursor.getFloat(progressionColumn), cursor.isNull(hrefColumn) ? null : cursor.getString(hrefColumn), cursor.isNull(directionColumn) ? null : cursor.getString(directionColumn), cursor.getInt(displayRtlColumn), cursor.isNull(fontNameColumn) ? null : cursor.getString(fontNameColumn), cursor.getInt(fontSizeColumn), cursor.getInt(lineHeightColumn), cursor.getInt(textAlignmentColumn), cursor.getInt(pageMarginColumn), cursor.isNull(pageModeColumn) ? null : cursor.getString(pageModeColumn), cursor.getLong(startReadingColumn), cursor.getLong(stopReadingColumn), cursor.isNull(fileTypeColumn) ? null : cursor.getString(fileTypeColumn), cursor.isNull(themeColumn) ? null : cursor.getString(themeColumn), cursor.isNull(uploadIdColumn) ? null : cursor.getString(uploadIdColumn), cursor.getLong(uploadedColumn)));
                }
                // The commit is marked before return, so endTransaction commits once the cursor is
                // closed.
                roomDatabase.setTransactionSuccessful();
                return arrayList;
            } finally {
                cursor.close();
            }
        } finally {
            roomDatabase.endTransaction();
        }
    }

    // Releases the query once this callable is no longer used
    @Override
    public final void finalize() {
        // finalize runs when the garbage collector reclaims this object, not at a fixed point.
        // Until then the query stays acquired, including after the last call.
        RoomSQLiteQuery sqliteQuery = this.query;
        sqliteQuery.release();
    }
}
