/*
 * Runs the bookmark queries and writes of ItemRegistry against the player's Room database. listAll
 * and findByName each build a RoomSQLiteQuery and pass it to one private query method that maps
 * every row to an ItemListener. addListener and removeListener wrap the insertion or deletion
 * adapter in a transaction. Each call first asserts that it is not inside a suspending
 * transaction.
 */
package com.melnetec.mediaplayer.database;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import java.util.ArrayList;

import app.player.model.ItemListener;
import app.player.storage.BookmarkDeletionAdapter;
import app.player.storage.BookmarkInsertionAdapter;
import app.player.storage.ItemRegistry;

/**
 * Reads and writes the bookmarks table, in the pattern of ListeningDataAccess.
 */
public final class BookmarkDataAccess implements ItemRegistry {
    public final MediaPlayerRoomDatabase_Impl database;
    public final BookmarkInsertionAdapter insertionAdapter;
    public final BookmarkDeletionAdapter deletionAdapter;

    /**
     * Both adapters are built once, on the same database, and are reused for every write.
     */
    public BookmarkDataAccess(MediaPlayerRoomDatabase_Impl database) {
        this.database = database;
        this.insertionAdapter = new BookmarkInsertionAdapter(database);
        this.deletionAdapter = new BookmarkDeletionAdapter(database);
    }

    @Override
    public final ArrayList<ItemListener> listAll() {
        // The second argument of acquire is the bind-argument count, 0 here because the statement
        // has no placeholders.
        return query(RoomSQLiteQuery.acquire("SELECT * FROM bookmarks", 0));
    }

    /** Bookmarks of one content (audiobook) id. */
    @Override
    public final ArrayList<ItemListener> findByName(String contentId) {
        RoomSQLiteQuery sql = RoomSQLiteQuery.acquire("SELECT * FROM bookmarks WHERE content_id = ?", 1);
        // The single placeholder is bound at index 1, since SQL arguments are numbered from 1.
        sql.bindString(1, contentId);
        return query(sql);
    }

    @Override
    public final void addListener(ItemListener listener) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        // endTransaction sits in finally, so it runs even if insert throws; the transaction is
        // then not marked successful and is rolled back.
        try {
            this.insertionAdapter.insert(listener);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public final void removeListener(ItemListener listener) {
        // Uses the same transaction pattern as addListener, with the deletion adapter in place of
        // the insertion one.
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.deletionAdapter.handle(listener);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    private ArrayList<ItemListener> query(RoomSQLiteQuery sql) {
        this.database.assertNotSuspendingTransaction();
        // false asks Room not to copy the cursor, and null passes no cancellation signal.
        Cursor cursor = DBUtil.query(this.database, sql, false, null);
        try {
            // The column indexes are looked up by name once, before the loop; a missing column
            // throws IllegalArgumentException.
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "bookmarkId");
            int contentIndex = CursorUtil.getColumnIndexOrThrow(cursor, "content_id");
            int episodeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "episode_id");
            int positionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "position");
            // The list is sized to the row count, so it does not grow while it is filled.
            ArrayList<ItemListener> result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                // The text columns are checked with isNull so that an empty value becomes Java
                // null.
                result.add(new ItemListener(cursor.getLong(idIndex), cursor.getLong(positionIndex),
                        cursor.isNull(contentIndex) ? null : cursor.getString(contentIndex),
                        cursor.isNull(episodeIndex) ? null : cursor.getString(episodeIndex)));
            }
            return result;
        } finally {
            // Even when mapping throws, the cursor is closed and the query goes back to Room's
            // pool; sql must not be used after release.
            cursor.close();
            sql.release();
        }
    }
}
