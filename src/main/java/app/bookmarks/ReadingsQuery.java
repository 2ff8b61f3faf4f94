package app.bookmarks;

import android.database.Cursor;

import app.bookmark.Reading;
import Q7.a_2;
import X7.g_2;
import r0.l_2;
import r0.p_2;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * Builds one Reading per cursor row. call() never calls query.n(), so the same query stays bound
 * and can be run again by later calls.
 */
public final class ReadingsQuery implements Callable {
    public final p_2 query;
    public final ReadingPositionDaoImpl dao;

    public ReadingsQuery(ReadingPositionDaoImpl readingPositionDaoImpl, p_2 sqliteQuery) {
        this.dao = readingPositionDaoImpl;
        this.query = sqliteQuery;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() throws Exception {
        ReadingPositionDaoImpl readingPositionDaoImpl = this.dao;
        l_2 roomDatabase = readingPositionDaoImpl.database;
        // The rows are read inside a transaction
        roomDatabase.c();
        try {
            // The cursor is closed in the inner finally, so it is always closed before
            // roomDatabase.j() runs in the outer one.
            Cursor cursor = a_2.d(roomDatabase, this.query);
            try {
                // Columns are looked up by name, so their order in the SELECT * result does not
                // matter. Each index is resolved once, not once per row.
                int idColumn = g_2.a(cursor, "id");
                int lastPageColumn = g_2.a(cursor, "last_page");
                int contentIdColumn = g_2.a(cursor, "content_id");
                int chapterIndexColumn = g_2.a(cursor, "chapter_index");
                int chapterPositionColumn = g_2.a(cursor, "chapter_position");
                int progressionColumn = g_2.a(cursor, "progression");
                int hrefColumn = g_2.a(cursor, "href");
                int directionColumn = g_2.a(cursor, "direction");
                int displayRtlColumn = g_2.a(cursor, "display_rtl");
                int fontNameColumn = g_2.a(cursor, "font_name");
                int fontSizeColumn = g_2.a(cursor, "font_size");
                int lineHeightColumn = g_2.a(cursor, "line_height");
                int textAlignmentColumn = g_2.a(cursor, "text_alignment");
                int pageMarginColumn = g_2.a(cursor, "page_margin");
                int pageModeColumn = g_2.a(cursor, "page_mode");
                int startReadingColumn = g_2.a(cursor, "start_reading");
                int stopReadingColumn = g_2.a(cursor, "stop_reading");
                int fileTypeColumn = g_2.a(cursor, "file_type");
                int themeColumn = g_2.a(cursor, "theme");
                int uploadIdColumn = g_2.a(cursor, "upload_id");
                int uploadedColumn = g_2.a(cursor, "uploaded");
                // getCount() only presizes the list. An empty result gives an empty list, never
                // null.
                ArrayList arrayList = new ArrayList(cursor.getCount());
                while (cursor.moveToNext()) {
                    // Only the string columns are checked with isNull. Numeric columns are read
                    // directly with getInt, getFloat or getLong.
                    arrayList.add(new Reading(cursor.getInt(idColumn), cursor.getInt(lastPageColumn), cursor.isNull(contentIdColumn) ? null : cursor.getString(contentIdColumn), cursor.getInt(chapterIndexColumn), cursor.getFloat(chapterPositionColumn), cursor.getFloat(progressionColumn), cursor.isNull(hrefColumn) ? null : cursor.getString(hrefColumn), cursor.isNull(directionColumn) ? null : cursor.getString(directionColumn), cursor.getInt(displayRtlColumn), cursor.isNull(fontNameColumn) ? null : cursor.getString(fontNameColumn), cursor.getInt(fontSizeColumn), cursor.getInt(lineHeightColumn), cursor.getInt(textAlignmentColumn), cursor.getInt(pageMarginColumn), cursor.isNull(pageModeColumn) ? null : cursor.getString(pageModeColumn), cursor.getLong(startReadingColumn), cursor.getLong(stopReadingColumn), cursor.isNull(fileTypeColumn) ? null : cursor.getString(fileTypeColumn), cursor.isNull(themeColumn) ? null : cursor.getString(themeColumn), cursor.isNull(uploadIdColumn) ? null : cursor.getString(uploadIdColumn), cursor.getLong(uploadedColumn)));
                }
                // n() is reached only after every row is built. An exception while mapping skips
                // it, and j() still runs.
                roomDatabase.n();
                return arrayList;
            } finally {
                cursor.close();
            }
        } finally {
            roomDatabase.j();
        }
    }

    // Releases the query once this callable is no longer used
    @Override
    public final void finalize() {
        p_2 sqliteQuery = this.query;
        sqliteQuery.n();
    }
}
