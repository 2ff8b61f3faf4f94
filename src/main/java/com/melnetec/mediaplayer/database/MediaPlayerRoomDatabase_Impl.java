/*
 * Builds the SQLite open helper for the listenings and bookmarks tables and answers Room's runtime
 * questions about the schema. RoomOpenHelper drives the inner delegate. It creates the tables and
 * the identity row in a new file, drops and recreates them on a destructive migration, and checks
 * the live columns after a migration. On open it hands the connection to this database and starts
 * the invalidation tracker. The two DAO getters each build their DAO lazily on first call, passing
 * this database, and clearAllTables empties both tables in one transaction.
 */
package com.melnetec.mediaplayer.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.player.storage.ItemRegistry;
import app.player.storage.ItemStore;
import app.player.storage.ListeningDataAccess;

/**
 * Room implementation of MediaPlayerRoomDatabase (written by hand, in the form Room generates):
 * tables listenings and bookmarks, version 1.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class MediaPlayerRoomDatabase_Impl extends MediaPlayerRoomDatabase {
  // Built on the first call to getPlaylistDao and reused after that; volatile so a thread reading
  // it outside the lock sees a fully constructed object.
  public volatile ListeningDataAccess playlistDao;

  public volatile BookmarkDataAccess mediaDao;

  @Override
  public final SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration config) {
    // The delegate is given schema version 1. The two strings after it are the identity hash,
    // which is also written into room_master_table, and a legacy hash; RoomOpenHelper checks them
    // against the stored schema on open.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(final SupportSQLiteDatabase db) {
        // start_listening alone is the primary key, so two listenings with the same start value
        // cannot both be stored; what happens on such a clash depends on the DAO's insert
        // strategy.
        db.execSQL("CREATE TABLE IF NOT EXISTS `listenings` (`start_listening` INTEGER NOT NULL, `stop_listening` INTEGER NOT NULL, `license_id` TEXT, `content_id` TEXT, `episode_id` TEXT, `position` INTEGER NOT NULL, `upload_id` TEXT, `uploaded` INTEGER NOT NULL, PRIMARY KEY(`start_listening`))");
        // AUTOINCREMENT means a deleted bookmark's id is not handed out again, even after
        // clearAllTables empties the table.
        db.execSQL("CREATE TABLE IF NOT EXISTS `bookmarks` (`bookmarkId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `content_id` TEXT, `episode_id` TEXT, `position` INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps one row for this id, so running table creation again overwrites
        // the stored hash instead of adding a second row.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '7df7cdcd583c0596d4e148e368c68081')");
      }

      @Override
      public void dropAllTables(final SupportSQLiteDatabase db) {
        // Only the two entity tables are dropped; room_master_table stays, and its hash row is
        // overwritten when createAllTables runs afterwards.
        db.execSQL("DROP TABLE IF EXISTS `listenings`");
        db.execSQL("DROP TABLE IF EXISTS `bookmarks`");
        // mCallbacks is null when the builder was given no callbacks; each registered callback is
        // told of the destructive migration after both tables are gone.
        if (MediaPlayerRoomDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = MediaPlayerRoomDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            ((RoomDatabase.Callback) MediaPlayerRoomDatabase_Impl.this.mCallbacks.get(_i)).onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(final SupportSQLiteDatabase db) {
        if (MediaPlayerRoomDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = MediaPlayerRoomDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            ((RoomDatabase.Callback) MediaPlayerRoomDatabase_Impl.this.mCallbacks.get(_i)).onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(final SupportSQLiteDatabase db) {
        // The connection is stored first so RoomDatabase's own methods can reach it from the
        // tracker setup and from the callbacks below.
        MediaPlayerRoomDatabase_Impl.this.mDatabase = db;
        // The tracker is initialised on this connection before the callbacks run.
        MediaPlayerRoomDatabase_Impl.this.internalInitInvalidationTracker(db);
        if (MediaPlayerRoomDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = MediaPlayerRoomDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            ((RoomDatabase.Callback) MediaPlayerRoomDatabase_Impl.this.mCallbacks.get(_i)).onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(final SupportSQLiteDatabase db) {
        // Removes Room's FTS sync triggers before migrations run; neither table here is an FTS
        // table.
        DBUtil.dropFtsSyncTriggers(db);
      }

      // After a migration, compares the columns SQLite reports for each table with the expected
      // ones. The first mismatch returns a failure, and RoomOpenHelper turns that failure into an
      // exception carrying the message.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(final SupportSQLiteDatabase db) {
        final HashMap<String, TableInfo.Column> _columnsListenings = new HashMap<String, TableInfo.Column>(8);
        // Column arguments are: name, SQL type, not-null, position in the primary key (1 for
        // start_listening, 0 for columns outside it), and no default value.
        _columnsListenings.put("start_listening", new TableInfo.Column("start_listening", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsListenings.put("stop_listening", new TableInfo.Column("stop_listening", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsListenings.put("license_id", new TableInfo.Column("license_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsListenings.put("content_id", new TableInfo.Column("content_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsListenings.put("episode_id", new TableInfo.Column("episode_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsListenings.put("position", new TableInfo.Column("position", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsListenings.put("upload_id", new TableInfo.Column("upload_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsListenings.put("uploaded", new TableInfo.Column("uploaded", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final TableInfo _infoListenings = new TableInfo("listenings", _columnsListenings, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        final TableInfo _existingListenings = TableInfo.read(db, "listenings");
        // Example: if a migration left position nullable, Found shows notNull=false against
        // Expected notNull=true, and the open fails.
        if (!_infoListenings.equals(_existingListenings)) {
          return new RoomOpenHelper.ValidationResult(false, "listenings(app.player.model.Item).\n"
                  + " Expected:\n" + _infoListenings + "\n"
                  + " Found:\n" + _existingListenings);
        }
        final HashMap<String, TableInfo.Column> _columnsBookmarks = new HashMap<String, TableInfo.Column>(4);
        _columnsBookmarks.put("bookmarkId", new TableInfo.Column("bookmarkId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookmarks.put("content_id", new TableInfo.Column("content_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookmarks.put("episode_id", new TableInfo.Column("episode_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookmarks.put("position", new TableInfo.Column("position", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final TableInfo _infoBookmarks = new TableInfo("bookmarks", _columnsBookmarks, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        final TableInfo _existingBookmarks = TableInfo.read(db, "bookmarks");
        if (!_infoBookmarks.equals(_existingBookmarks)) {
          return new RoomOpenHelper.ValidationResult(false, "bookmarks(app.player.model.ItemListener).\n"
                  + " Expected:\n" + _infoBookmarks + "\n"
                  + " Found:\n" + _existingBookmarks);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "7df7cdcd583c0596d4e148e368c68081", "3de7015ca45a36a76920e3a3b5319c27");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = new SupportSQLiteOpenHelper.Configuration(config.context, config.name, _openCallback, false, false);
    return config.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  public final List<Migration> getAutoMigrations(final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // No automatic migrations, so only migrations given to the builder or a destructive fallback
    // can move the schema past version 1.
    return Arrays.asList(new Migration[0]);
  }

  @Override
  public final InvalidationTracker createInvalidationTracker() {
    // No shadow tables or views are mapped; observers register on the table names listenings and
    // bookmarks.
    return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, Set<String>>(0), "listenings", "bookmarks");
  }

  @Override
  public final Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    return new HashSet<Class<? extends AutoMigrationSpec>>();
  }

  @Override
  public final Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Each DAO type maps to an empty list, meaning neither DAO needs a type converter.
    final HashMap<Class<?>, List<Class<?>>> _result = new HashMap<Class<?>, List<Class<?>>>();
    _result.put(ItemStore.class, Collections.<Class<?>>emptyList());
    _result.put(ItemRegistry.class, Collections.<Class<?>>emptyList());
    return _result;
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread unless the builder allowed main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both deletes share one transaction, so a failure in the second rolls back the first.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `listenings`");
      _db.execSQL("DELETE FROM `bookmarks`");
      super.setTransactionSuccessful();
    } finally {
      // Placed in finally so the transaction is closed whether it commits or rolls back.
      super.endTransaction();
      // VACUUM cannot run inside a transaction. If the caller already held one, endTransaction
      // only closed the nested level, inTransaction stays true and the vacuum is skipped.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public ItemStore getPlaylistDao() {
    // Fast path without locking once the DAO exists.
    if (playlistDao != null) {
      return playlistDao;
    }
    // Checked again under the lock so two threads arriving together create only one DAO.
    synchronized (this) {
      if (playlistDao == null) {
        playlistDao = new ListeningDataAccess(this);
      }
      return playlistDao;
    }
  }

  @Override
  public ItemRegistry getMediaDao() {
    // Same double-checked creation as getPlaylistDao, here for the bookmark DAO.
    if (mediaDao != null) {
      return mediaDao;
    }
    synchronized (this) {
      if (mediaDao == null) {
        mediaDao = new BookmarkDataAccess(this);
      }
      return mediaDao;
    }
  }
}
