package app.player.storage;

import android.database.Cursor;

import com.melnetec.mediaplayer.database.MediaPlayerRoomDatabase_Impl;

import app.player.model.Item;
import r0.p_2;

/**
 * Reads and writes the listenings table. Every call runs between b()/c() and j() on the database.
 */
public final class ListeningDataAccess implements ItemStore {
    public final MediaPlayerRoomDatabase_Impl database;
    public final ListeningInsertionAdapter insertionAdapter;

    public ListeningDataAccess(MediaPlayerRoomDatabase_Impl database) {
        this.database = database;
        this.insertionAdapter = new ListeningInsertionAdapter(database);
        new ListeningDeletionAdapter(database);
        new ListeningUpdateAdapter(database);
        new ListeningDeleteAllQuery(database);
    }

    @Override
    public final Item findByKey(String episodeId) {
        // Despite the method name, the lookup is by episode_id. Only the row with the latest
        // stop_listening is read, and null is returned when none matches.
        p_2 sql = p_2.m(1, "SELECT * FROM listenings WHERE episode_id = ? ORDER BY stop_listening DESC LIMIT 1");
        sql.l(1, episodeId);
        this.database.b();
        this.database.c();
        try {
            Cursor cursor = Q7.a_2.d(this.database, sql);
            try {
                // Columns are looked up by name, so the table's column order does not matter.
                int startIndex = X7.g_2.a(cursor, "start_listening");
                int stopIndex = X7.g_2.a(cursor, "stop_listening");
                int licenseIndex = X7.g_2.a(cursor, "license_id");
                int contentIndex = X7.g_2.a(cursor, "content_id");
                int episodeIndex = X7.g_2.a(cursor, "episode_id");
                int positionIndex = X7.g_2.a(cursor, "position");
                int uploadIndex = X7.g_2.a(cursor, "upload_id");
                int uploadedIndex = X7.g_2.a(cursor, "uploaded");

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

                // n() runs only after the row is read without error. If anything throws, n() is
                // skipped while j() still runs.
                this.database.n();
                return item;
            } finally {
                // The cursor and the query are released before j() runs in the outer finally.
                cursor.close();
                sql.n();
            }
        } finally {
            this.database.j();
        }
    }

    /**
     * Writes through the OR REPLACE insert, so a conflicting row is overwritten, using the same
     * n()/j() pattern.
     */
    @Override
    public final void store(Item item) {
        this.database.b();
        this.database.c();
        try {
            this.insertionAdapter.e(item);
            this.database.n();
        } finally {
            this.database.j();
        }
    }

    @Override
    public final Item fetch(String contentId) {
        // Works like findByKey but matches content_id, returning the latest row by stop_listening
        // or null.
        p_2 sql = p_2.m(1, "SELECT * FROM listenings WHERE content_id = ? ORDER BY stop_listening DESC LIMIT 1");
        sql.l(1, contentId);
        this.database.b();
        this.database.c();
        try {
            Cursor cursor = Q7.a_2.d(this.database, sql);
            try {
                int startIndex = X7.g_2.a(cursor, "start_listening");
                int stopIndex = X7.g_2.a(cursor, "stop_listening");
                int licenseIndex = X7.g_2.a(cursor, "license_id");
                int contentIndex = X7.g_2.a(cursor, "content_id");
                int episodeIndex = X7.g_2.a(cursor, "episode_id");
                int positionIndex = X7.g_2.a(cursor, "position");
                int uploadIndex = X7.g_2.a(cursor, "upload_id");
                int uploadedIndex = X7.g_2.a(cursor, "uploaded");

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

                this.database.n();
                return item;
            } finally {
                cursor.close();
                sql.n();
            }
        } finally {
            this.database.j();
        }
    }

}
