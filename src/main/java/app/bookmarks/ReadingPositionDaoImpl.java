/*
 * Implements BookDao for the readings table on top of a Room database. Writes go through the
 * statement objects built in the constructor: insertAdapter for insert and deleteUploadedQuery for
 * clear. updateTimestamps builds its SQL per call to fit the number of ids. Every operation runs
 * inside a begin/end transaction pair that is marked successful only when the work completes.
 * loadAll hands a ReadingsQuery to Room's invalidation tracker, so the list is queried again when
 * the readings table changes, and ReadingsQuery reads the database through this object's field.
 */
package app.bookmarks;

import android.database.Cursor;

import app.bookmark.Reading;
import com.melnetec.ebookreader.database.ReadingPositionDatabase_Impl;

import java.util.ArrayList;

import androidx.room.util.DBUtil;
import kotlin.jvm.internal.Intrinsics;
import androidx.room.util.CursorUtil;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.lifecycle.LiveData;
import java.util.List;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class ReadingPositionDaoImpl implements BookDao {
    /**
     * The database that every method here and ReadingsQuery.call run against.
     */
    public final ReadingPositionDatabase_Impl database;
    /**
     * Used by insert; it binds all 21 columns of a Reading.
     */
    public final ReadingInsertAdapter insertAdapter;
    /**
     * Used by clear; it is acquired and released around each run.
     */
    public final DeleteUploadedQuery deleteUploadedQuery;

    public ReadingPositionDaoImpl(ReadingPositionDatabase_Impl database) {
        this.database = database;
        // Each statement object is given the same database, so all of them work on that one
        // connection pool and its transactions.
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
        // The delete removes only rows whose uploaded value is above zero; rows holding 0 stay.
        RoomDatabase roomDatabase = this.database;
        roomDatabase.assertNotSuspendingTransaction();
        SharedSQLiteStatement deleteUploadedQuery = this.deleteUploadedQuery;
        // The shared statement is taken before the transaction opens and handed back in the
        // finally block, so it is returned even when the delete throws.
        SupportSQLiteStatement statement = deleteUploadedQuery.acquire();
        roomDatabase.beginTransaction();
        try {
            statement.executeUpdateDelete();
            // Skipped when executeUpdateDelete throws, so endTransaction then rolls the delete
            // back.
            roomDatabase.setTransactionSuccessful();
        } finally {
            roomDatabase.endTransaction();
            deleteUploadedQuery.release(statement);
        }
    }

    @Override
    public final void insert(Reading reading) {
        RoomDatabase roomDatabase = this.database;
        roomDatabase.assertNotSuspendingTransaction();
        // If insertAdapter.insert throws, setTransactionSuccessful never runs and endTransaction
        // rolls back. A row ignored because of OR IGNORE still commits without error.
        roomDatabase.beginTransaction();
        try {
            this.insertAdapter.insert(reading);
            roomDatabase.setTransactionSuccessful();
        } finally {
            roomDatabase.endTransaction();
        }
    }

    @Override
    public final LiveData<List<Reading>> loadAll() {
        // The query has no arguments and lists the most recently stopped readings first.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM readings ORDER BY stop_reading DESC", 0);
        // The array names the table whose changes trigger a new ReadingsQuery.call; false means
        // Room does not wrap the callable in its own transaction. The RoomSQLiteQuery stays
        // acquired for as long as the ReadingsQuery holds it.
        return this.database.getInvalidationTracker().createLiveData(new String[]{"readings"}, false, new ReadingsQuery(this, query));
    }

    @Override
    public final List<Reading> findByName(String contentId) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM readings WHERE content_id = ? ORDER BY stop_reading DESC", 1);
        // A null contentId is bound as NULL, and content_id = NULL is never true in SQL, so the
        // method then returns an empty list.
        if (contentId == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, contentId);
        }
        RoomDatabase roomDatabase = this.database;
        roomDatabase.assertNotSuspendingTransaction();
        // The read runs in a transaction that commits only after every row has been copied into
        // the list.
        roomDatabase.beginTransaction();
        try {
            // false asks for no cancellation support, and the null is the missing cancellation
            // signal.
            Cursor cursor = DBUtil.query(roomDatabase, query, false, null);
            try {
                // Each column index is looked up by name once, before the loop. Any missing column
                // throws at this point, before any row is read.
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
                // The list is sized to the row count, so it never has to grow while rows are
                // added.
                ArrayList<Reading> arrayList = new ArrayList<>(cursor.getCount());
                while (cursor.moveToNext()) {
                    // The constructor arguments follow the table's column order. Text columns use
                    // an isNull check so that NULL becomes a Java null rather than a string.
                    arrayList.add(new Reading(cursor.getInt(idColumn), cursor.getInt(lastPageColumn), cursor.isNull(contentIdColumn) ? null : cursor.getString(contentIdColumn), cursor.getInt(chapterIndexColumn), cursor.getFloat(chapterPositionColumn), cursor.getFloat(progressionColumn), cursor.isNull(hrefColumn) ? null : cursor.getString(hrefColumn), cursor.isNull(directionColumn) ? null : cursor.getString(directionColumn), cursor.getInt(displayRtlColumn), cursor.isNull(fontNameColumn) ? null : cursor.getString(fontNameColumn), cursor.getInt(fontSizeColumn), cursor.getInt(lineHeightColumn), cursor.getInt(textAlignmentColumn), cursor.getInt(pageMarginColumn), cursor.isNull(pageModeColumn) ? null : cursor.getString(pageModeColumn), cursor.getLong(startReadingColumn), cursor.getLong(stopReadingColumn), cursor.isNull(fileTypeColumn) ? null : cursor.getString(fileTypeColumn), cursor.isNull(themeColumn) ? null : cursor.getString(themeColumn), cursor.isNull(uploadIdColumn) ? null : cursor.getString(uploadIdColumn), cursor.getLong(uploadedColumn)));
                }
                // The commit is marked before return; the finally blocks then close the cursor and
                // release the query, and only after that does endTransaction run.
                roomDatabase.setTransactionSuccessful();
                return arrayList;
            } finally {
                cursor.close();
                query.release();
            }
        } finally {
            roomDatabase.endTransaction();
        }
    }

    @Override
    public final void updateTimestamps(String[] uploadIds, long uploaded) {
        RoomDatabase roomDatabase = this.database;
        roomDatabase.assertNotSuspendingTransaction();
        // One placeholder is added per id, comma-separated. With three ids the SQL is UPDATE
        // readings SET uploaded = ? WHERE upload_id IN(?,?,?), binding the timestamp at 1 and the
        // ids at 2 to 4. With an empty array it ends in IN() and only the timestamp is bound.
        StringBuilder builder = new StringBuilder("UPDATE readings SET uploaded = ? WHERE upload_id IN(");
        int length = uploadIds.length;
        for (int i = 0; i < length; i++) {
            builder.append("?");
            if (i < length - 1) {
                builder.append(",");
            }
        }
        builder.append(")");
        String sql = builder.toString();
        Intrinsics.checkNotNullParameter(sql, "sql");
        // Room's thread check runs before compiling, because the statement is built directly
        // rather than through a shared statement.
        roomDatabase.assertNotMainThread();
        roomDatabase.assertNotSuspendingTransaction();
        // A new statement is compiled on every call, since its placeholder count depends on
        // uploadIds.length.
        SupportSQLiteStatement statement = roomDatabase.compileStatement(sql);
        statement.bindLong(1, uploaded);
        // The upload ids follow the timestamp, starting at index 2
        int index = 2;
        for (String uploadId : uploadIds) {
            if (uploadId == null) {
                // A null id is bound as NULL, which an IN list never matches, so that id updates
                // no row.
                statement.bindNull(index);
            } else {
                statement.bindString(index, uploadId);
            }
            index++;
        }
        // All values are bound before the transaction opens; only the execute runs inside it.
        roomDatabase.beginTransaction();
        try {
            statement.executeUpdateDelete();
            roomDatabase.setTransactionSuccessful();
        } finally {
            roomDatabase.endTransaction();
        }
    }
}
