/*
 * Implements ItemStore over the listenings table. findByKey and fetch run the same query, filtered
 * by episode_id or by content_id. Each keeps only the row with the largest stop_listening and maps
 * its eight columns into an Item, or returns null when nothing matches. store writes an Item
 * through the OR REPLACE insertion adapter. All three methods work on the one database passed to
 * the constructor.
 */
package app.player.storage;

import android.database.Cursor;

import com.melnetec.mediaplayer.database.MediaPlayerRoomDatabase_Impl;

import app.player.model.Item;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

/**
 * Reads and writes the listenings table. Every call runs between assertNotSuspendingTransaction()/beginTransaction() and endTransaction() on the database.
 */
public final class ListeningDataAccess implements ItemStore {
    /**
     * Shared by every adapter and query this class creates.
     */
    public final MediaPlayerRoomDatabase_Impl database;
    /**
     * store writes through this adapter.
     */
    public final ListeningInsertionAdapter insertionAdapter;

    public ListeningDataAccess(MediaPlayerRoomDatabase_Impl database) {
        this.database = database;
        this.insertionAdapter = new ListeningInsertionAdapter(database);
        new ListeningDeletionAdapter(database);
        new ListeningUpdateAdapter(database);
        new ListeningDeleteAllQuery(database);
    }

    /**
     * Most recent listening for an episode: ORDER BY stop_listening DESC LIMIT 1 returns at most
     * the single row with the largest stop_listening.
     */
    @Override
    public final Item findByKey(String episodeId) {
        // The argument count 1 matches the one placeholder. The query comes from Room's pool and
        // is returned to it by sql.release() in the inner finally.
        RoomSQLiteQuery sql = RoomSQLiteQuery.acquire("SELECT * FROM listenings WHERE episode_id = ? ORDER BY stop_listening DESC LIMIT 1", 1);
        sql.bindString(1, episodeId);
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // The false argument asks DBUtil.query not to copy the cursor, and null passes no
            // cancellation signal.
            Cursor cursor = DBUtil.query(this.database, sql, false, null);
            try {
                // Column positions are looked up by name before reading, so the mapping does not
                // depend on the column order of SELECT *. A missing column makes
                // getColumnIndexOrThrow throw IllegalArgumentException.
                int startIndex = CursorUtil.getColumnIndexOrThrow(cursor, "start_listening");
                int stopIndex = CursorUtil.getColumnIndexOrThrow(cursor, "stop_listening");
                int licenseIndex = CursorUtil.getColumnIndexOrThrow(cursor, "license_id");
                int contentIndex = CursorUtil.getColumnIndexOrThrow(cursor, "content_id");
                int episodeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "episode_id");
                int positionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "position");
                int uploadIndex = CursorUtil.getColumnIndexOrThrow(cursor, "upload_id");
                int uploadedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "uploaded");

                Item item = null;
                // moveToFirst returns false when no row matches. item then stays null, and the
                // transaction is still marked successful.
                if (cursor.moveToFirst()) {
                    long start = cursor.getLong(startIndex);
                    long stop = cursor.getLong(stopIndex);
                    // Text columns check isNull first, so SQL NULL becomes Java null. The long
                    // columns are read with getLong without a null check.
                    String license = cursor.isNull(licenseIndex) ? null : cursor.getString(licenseIndex);
                    String content = cursor.isNull(contentIndex) ? null : cursor.getString(contentIndex);
                    String episode = cursor.isNull(episodeIndex) ? null : cursor.getString(episodeIndex);
                    long position = cursor.getLong(positionIndex);
                    String upload = cursor.isNull(uploadIndex) ? null : cursor.getString(uploadIndex);
                    long uploaded = cursor.getLong(uploadedIndex);
                    // The argument order matches the insert's column order: start, stop, license,
                    // content, episode, position, upload, uploaded.
                    item = new Item(start, stop, license, content, episode, position, upload, uploaded);
                }

                // setTransactionSuccessful() runs only after the row is read without error. If anything
                // throws, it is skipped while endTransaction() still runs.
                this.database.setTransactionSuccessful();
                return item;
            } finally {
                // The cursor and the query are released before endTransaction() runs in the outer finally.
                cursor.close();
                sql.release();
            }
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Writes through the OR REPLACE insert, so a conflicting row is overwritten, using the same
     * setTransactionSuccessful()/endTransaction() pattern.
     */
    @Override
    public final void store(Item item) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // insert binds the Item through ListeningInsertionAdapter.bind. If it throws,
            // setTransactionSuccessful is skipped and endTransaction rolls the write back.
            this.insertionAdapter.insert(item);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Same steps as findByKey, but filtered by content_id. Returns the content's listening with
     * the largest stop_listening, or null.
     */
    @Override
    public final Item fetch(String contentId) {
        RoomSQLiteQuery sql = RoomSQLiteQuery.acquire("SELECT * FROM listenings WHERE content_id = ? ORDER BY stop_listening DESC LIMIT 1", 1);
        sql.bindString(1, contentId);
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // The cursor is closed and the query released in the inner finally, before
            // endTransaction runs.
            Cursor cursor = DBUtil.query(this.database, sql, false, null);
            try {
                int startIndex = CursorUtil.getColumnIndexOrThrow(cursor, "start_listening");
                int stopIndex = CursorUtil.getColumnIndexOrThrow(cursor, "stop_listening");
                int licenseIndex = CursorUtil.getColumnIndexOrThrow(cursor, "license_id");
                int contentIndex = CursorUtil.getColumnIndexOrThrow(cursor, "content_id");
                int episodeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "episode_id");
                int positionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "position");
                int uploadIndex = CursorUtil.getColumnIndexOrThrow(cursor, "upload_id");
                int uploadedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "uploaded");

                Item item = null;
                if (cursor.moveToFirst()) {
                    long start = cursor.getLong(startIndex);
                    long stop = cursor.getLong(stopIndex);
                    String license = cursor.isNull(licenseIndex) ? null : cursor.getString(licenseIndex);
                    String content = cursor.isNull(contentIndex) ? null : cursor.getString(contentIndex);
                    String episode = cursor.isNull(episodeIndex) ? null : cursor.getString(episodeIndex);
                    long position = cursor.getLong(positionIndex);
                    String upload = cursor.isNull(uploadIndex) ? null : cursor.getString(uploadIndex);
                    long uploaded = cursor.getLong(uploadedIndex);
                    item = new Item(start, stop, license, content, episode, position, upload, uploaded);
                }

                this.database.setTransactionSuccessful();
                return item;
            } finally {
                cursor.close();
                sql.release();
            }
        } finally {
            this.database.endTransaction();
        }
    }

}
