package com.melnetec.mediaplayer.database;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import app.player.storage.ItemRegistry;
import app.player.storage.ItemStore;

/**
 * Room database of the audio player: listening sessions (listenings) and episode bookmarks
 * (bookmarks). One instance per process.
 */
public abstract class MediaPlayerRoomDatabase extends RoomDatabase {
    private static volatile MediaPlayerRoomDatabase instance;

    /** Bookmarks of episodes. */
    public abstract ItemRegistry getMediaDao();

    /** Listening sessions, with the last position of each episode. */
    public abstract ItemStore getPlaylistDao();

    /** The same as getInstance. */
    public static MediaPlayerRoomDatabase getDatabase(Context context) {
        return getInstance(context);
    }

    public static MediaPlayerRoomDatabase getInstance(Context context) {
        MediaPlayerRoomDatabase result = instance;
        if (result == null) {
            synchronized (MediaPlayerRoomDatabase.class) {
                result = instance;
                if (result == null) {
                    // No migrations: a schema change drops and recreates both tables.
                    result = Room.databaseBuilder(context.getApplicationContext(), MediaPlayerRoomDatabase.class, "melnetec_mediaplayer.db")
                            .fallbackToDestructiveMigration()
                            .build();
                    instance = result;
                }
            }
        }
        return result;
    }
}
