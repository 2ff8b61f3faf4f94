package app.bookmarks;

import android.database.Cursor;

import app.bookmark.Reading;
import com.melnetec.ebookreader.database.ReadingPositionDatabase_Impl;

import java.util.ArrayList;

import Q7.a_2;
import T7.j_2;
import X7.g_2;
import r0.l_2;
import r0.p_2;
import r0.s_2;
import r0.u_2;
import v0.f_2;

/**
 * Every method places its database work between c() and j(), and reaches n() only after that work
 * succeeds.
 */
public final class ReadingPositionDaoImpl implements BookDao {
    public final ReadingPositionDatabase_Impl database;
    public final ReadingInsertAdapter insertAdapter;
    public final DeleteUploadedQuery deleteUploadedQuery;

    public ReadingPositionDaoImpl(ReadingPositionDatabase_Impl database) {
        this.database = database;
        this.insertAdapter = new ReadingInsertAdapter(database);
        new ReadingDeleteAdapter(database);
        new ReadingUpdateAdapter(database);
        new DeleteByContentQuery(database);
        new DeleteAllReadingsQuery(database);
        new DeleteEpubQuery(database);
        new DeletePdfQuery(database);
        this.deleteUploadedQuery = new DeleteUploadedQuery(database);
        new DeleteEmptyTypeQuery(database);
    }

    // Removes every reading with a set upload timestamp
    @Override
    public final void clear() {
        l_2 roomDatabase = this.database;
        roomDatabase.b();
        u_2 deleteUploadedQuery = this.deleteUploadedQuery;
        f_2 statement = deleteUploadedQuery.a();
        // The statement is handed back through c(statement) in finally, after j(), so it is
        // returned even when o() throws.
        roomDatabase.c();
        try {
            statement.o();
            roomDatabase.n();
        } finally {
            roomDatabase.j();
            deleteUploadedQuery.c(statement);
        }
    }

    @Override
    public final void insert(Reading reading) {
        l_2 roomDatabase = this.database;
        roomDatabase.b();
        roomDatabase.c();
        try {
            // Under OR IGNORE a constraint clash adds no row and throws nothing, so insert()
            // cannot tell that the row was skipped.
            this.insertAdapter.e(reading);
            roomDatabase.n();
        } finally {
            roomDatabase.j();
        }
    }

    @Override
    public final s_2 loadAll() {
        // The query is not released here. ReadingsQuery keeps it and calls n() on it only in
        // finalize.
        p_2 query = p_2.m(0, "SELECT * FROM readings ORDER BY stop_reading DESC");
        return this.database.e.a(new String[]{"readings"}, new ReadingsQuery(this, query));
    }

    @Override
    public final ArrayList findByName(String contentId) {
        // Rows come back with the largest stop_reading first.
        p_2 query = p_2.m(1, "SELECT * FROM readings WHERE content_id = ? ORDER BY stop_reading DESC");
        // A null contentId binds NULL, and content_id = NULL matches no row, so the result is then
        // an empty list.
        if (contentId == null) {
            query.v(1);
        } else {
            query.l(1, contentId);
        }
        l_2 roomDatabase = this.database;
        roomDatabase.b();
        roomDatabase.c();
        try {
            Cursor cursor = a_2.d(roomDatabase, query);
            try {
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
                ArrayList arrayList = new ArrayList(cursor.getCount());
                while (cursor.moveToNext()) {
                    arrayList.add(new Reading(cursor.getInt(idColumn), cursor.getInt(lastPageColumn), cursor.isNull(contentIdColumn) ? null : cursor.getString(contentIdColumn), cursor.getInt(chapterIndexColumn), cursor.getFloat(chapterPositionColumn), cursor.getFloat(progressionColumn), cursor.isNull(hrefColumn) ? null : cursor.getString(hrefColumn), cursor.isNull(directionColumn) ? null : cursor.getString(directionColumn), cursor.getInt(displayRtlColumn), cursor.isNull(fontNameColumn) ? null : cursor.getString(fontNameColumn), cursor.getInt(fontSizeColumn), cursor.getInt(lineHeightColumn), cursor.getInt(textAlignmentColumn), cursor.getInt(pageMarginColumn), cursor.isNull(pageModeColumn) ? null : cursor.getString(pageModeColumn), cursor.getLong(startReadingColumn), cursor.getLong(stopReadingColumn), cursor.isNull(fileTypeColumn) ? null : cursor.getString(fileTypeColumn), cursor.isNull(themeColumn) ? null : cursor.getString(themeColumn), cursor.isNull(uploadIdColumn) ? null : cursor.getString(uploadIdColumn), cursor.getLong(uploadedColumn)));
                }
                roomDatabase.n();
                return arrayList;
            } finally {
                cursor.close();
                // Unlike the query kept by ReadingsQuery, this one gets n() right after the cursor
                // closes, even on failure.
                query.n();
            }
        } finally {
            roomDatabase.j();
        }
    }

    @Override
    public final void updateTimestamps(String[] uploadIds, long uploaded) {
        l_2 roomDatabase = this.database;
        roomDatabase.b();
        // One placeholder is added per id: 3 ids give "... WHERE upload_id IN(?,?,?)". An empty
        // array gives IN(), which in SQLite matches no row.
        StringBuilder builder = new StringBuilder("UPDATE readings SET uploaded = ? WHERE upload_id IN(");
        int length = uploadIds.length;
        for (int i = 0; i < length; i++) {
            builder.append("?");
            // The comma is left off after the last placeholder.
            if (i < length - 1) {
                builder.append(",");
            }
        }
        builder.append(")");
        String sql = builder.toString();
        j_2.f(sql, "sql");
        roomDatabase.a();
        roomDatabase.b();
        f_2 statement = roomDatabase.g().e0().q(sql);
        statement.E(uploaded, 1);
        // The upload ids follow the timestamp, starting at index 2
        int index = 2;
        // Ids fill indexes 2 to length+1 in array order, so 3 ids take 2, 3 and 4. A null id binds
        // NULL, which matches no row.
        for (String uploadId : uploadIds) {
            if (uploadId == null) {
                statement.v(index);
            } else {
                statement.l(index, uploadId);
            }
            index++;
        }
        roomDatabase.c();
        try {
            statement.o();
            roomDatabase.n();
        } finally {
            roomDatabase.j();
        }
    }
}
