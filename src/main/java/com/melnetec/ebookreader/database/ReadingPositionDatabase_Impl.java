/*
 * Implements the reading-position database on Room with a single readings table of 21 columns, all
 * NOT NULL. The open helper's delegate creates the table on first use and checks an existing file
 * against those columns. On open, the delegate stores the connection and starts invalidation
 * tracking for the table. readingPositionDao() builds one DAO lazily against this database, and
 * clearAllTables empties the table.
 */
package com.melnetec.ebookreader.database;

import androidx.room.util.DBUtil;
import androidx.room.DatabaseConfiguration;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.room.migration.Migration;
import androidx.room.migration.AutoMigrationSpec;

import app.bookmarks.BookDao;
import app.bookmarks.ReadingPositionDaoImpl;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ReadingPositionDatabase_Impl extends ReadingPositionDatabase {
  // Cached DAO created once by readingPositionDao(). It is volatile so that the instance set under
  // the lock is visible to the unlocked read.
  public volatile ReadingPositionDaoImpl readingDao;

  // Builds the SQLite open helper whose callbacks create, drop and validate the readings table.
  @Override
  public final SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration config) {
    // Schema version is 3. The first hash after the delegate matches the one stored in
    // room_master_table, and Room compares it against the file's row on open.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(3) {
      @Override
      public void createAllTables(final SupportSQLiteDatabase db) {
        // Every column is NOT NULL, so each insert must supply all 20 non-id values; IF NOT EXISTS
        // makes a repeated call harmless.
        db.execSQL("CREATE TABLE IF NOT EXISTS `readings` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `last_page` INTEGER NOT NULL, `content_id` TEXT NOT NULL, `chapter_index` INTEGER NOT NULL, `chapter_position` REAL NOT NULL, `progression` REAL NOT NULL, `href` TEXT NOT NULL, `direction` TEXT NOT NULL, `display_rtl` INTEGER NOT NULL, `font_name` TEXT NOT NULL, `font_size` INTEGER NOT NULL, `line_height` INTEGER NOT NULL, `text_alignment` INTEGER NOT NULL, `page_margin` INTEGER NOT NULL, `page_mode` TEXT NOT NULL, `start_reading` INTEGER NOT NULL, `stop_reading` INTEGER NOT NULL, `file_type` TEXT NOT NULL, `theme` TEXT NOT NULL, `upload_id` TEXT NOT NULL, `uploaded` INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // When tables are recreated, this replaces the single hash row instead of adding another.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '80a64b47e03da2e0c101d183c4583da4')");
      }

      @Override
      public void dropAllTables(final SupportSQLiteDatabase db) {
        // Only readings is dropped; room_master_table stays, and createAllTables rewrites its row.
        db.execSQL("DROP TABLE IF EXISTS `readings`");
        if (ReadingPositionDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = ReadingPositionDatabase_Impl.this.mCallbacks.size(); _i < _size;
              _i++) {
            ReadingPositionDatabase_Impl.this.mCallbacks.get(_i).getClass();
          }
        }
      }

      @Override
      public void onCreate(final SupportSQLiteDatabase db) {
        if (ReadingPositionDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = ReadingPositionDatabase_Impl.this.mCallbacks.size(); _i < _size;
              _i++) {
            ReadingPositionDatabase_Impl.this.mCallbacks.get(_i).getClass();
          }
        }
      }

      @Override
      public void onOpen(final SupportSQLiteDatabase db) {
        // The connection is stored before internalInitInvalidationTracker and the callbacks run,
        // so both work on the connection just opened.
        ReadingPositionDatabase_Impl.this.mDatabase = db;
        ReadingPositionDatabase_Impl.this.internalInitInvalidationTracker(db);
        // g may be null. Each entry is cast to RoomDatabase.Callback, so any other element type throws
        // ClassCastException here.
        if (ReadingPositionDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = ReadingPositionDatabase_Impl.this.mCallbacks.size(); _i < _size;
              _i++) {
            ((RoomDatabase.Callback) ReadingPositionDatabase_Impl.this.mCallbacks.get(_i)).onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(final SupportSQLiteDatabase db) {
        // Clears FTS content-sync triggers ahead of migrations; readings is a plain table, and
        // createAllTables makes no such triggers.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(final SupportSQLiteDatabase db) {
        // The expected layout is built anew on every check, and capacity 21 matches the column
        // count. Each Column carries name, SQL type, NOT NULL flag and primary-key position, which
        // is 1 only for id.
        final HashMap<String, TableInfo.Column> _columnsReadings = new HashMap<String, TableInfo.Column>(21);
        _columnsReadings.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsReadings.put("last_page", new TableInfo.Column("last_page", "INTEGER", true, 0, null, 1));
        _columnsReadings.put("content_id", new TableInfo.Column("content_id", "TEXT", true, 0, null, 1));
        _columnsReadings.put("chapter_index", new TableInfo.Column("chapter_index", "INTEGER", true, 0, null, 1));
        _columnsReadings.put("chapter_position", new TableInfo.Column("chapter_position", "REAL", true, 0, null, 1));
        _columnsReadings.put("progression", new TableInfo.Column("progression", "REAL", true, 0, null, 1));
        _columnsReadings.put("href", new TableInfo.Column("href", "TEXT", true, 0, null, 1));
        _columnsReadings.put("direction", new TableInfo.Column("direction", "TEXT", true, 0, null, 1));
        _columnsReadings.put("display_rtl", new TableInfo.Column("display_rtl", "INTEGER", true, 0, null, 1));
        _columnsReadings.put("font_name", new TableInfo.Column("font_name", "TEXT", true, 0, null, 1));
        _columnsReadings.put("font_size", new TableInfo.Column("font_size", "INTEGER", true, 0, null, 1));
        _columnsReadings.put("line_height", new TableInfo.Column("line_height", "INTEGER", true, 0, null, 1));
        _columnsReadings.put("text_alignment", new TableInfo.Column("text_alignment", "INTEGER", true, 0, null, 1));
        _columnsReadings.put("page_margin", new TableInfo.Column("page_margin", "INTEGER", true, 0, null, 1));
        _columnsReadings.put("page_mode", new TableInfo.Column("page_mode", "TEXT", true, 0, null, 1));
        _columnsReadings.put("start_reading", new TableInfo.Column("start_reading", "INTEGER", true, 0, null, 1));
        _columnsReadings.put("stop_reading", new TableInfo.Column("stop_reading", "INTEGER", true, 0, null, 1));
        _columnsReadings.put("file_type", new TableInfo.Column("file_type", "TEXT", true, 0, null, 1));
        _columnsReadings.put("theme", new TableInfo.Column("theme", "TEXT", true, 0, null, 1));
        _columnsReadings.put("upload_id", new TableInfo.Column("upload_id", "TEXT", true, 0, null, 1));
        _columnsReadings.put("uploaded", new TableInfo.Column("uploaded", "INTEGER", true, 0, null, 1));
        // Empty because the table declares no foreign keys or indices, so any index found in the
        // file breaks equality.
        final HashSet _foreignKeysReadings = new HashSet(0);
        final HashSet _indicesReadings = new HashSet(0);
        final TableInfo _infoReadings = new TableInfo("readings", _columnsReadings, _foreignKeysReadings, _indicesReadings);
        // Actual layout as read from the file; a column with a different type or nullability makes
        // equals false.
        final TableInfo _existingReadings = TableInfo.read(db, "readings");
        if (!_infoReadings.equals(_existingReadings)) {
          // The message names the table and entity class and prints the expected and found layouts
          // side by side.
          return new RoomOpenHelper.ValidationResult(false, "readings(com.melnetec.ebookreader.database.entities.Reading).\n"
                  + " Expected:\n" + _infoReadings + "\n"
                  + " Found:\n" + _existingReadings);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "80a64b47e03da2e0c101d183c4583da4", "09a3a2b77d43372de7dcdc46697db7df");
    // config.name chooses the file, and the two false flags turn off the no-backup directory and
    // data loss on recovery.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = new SupportSQLiteOpenHelper.Configuration(config.context, config.name, _openCallback, false, false);
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public void clearAllTables() {
    // Fails on the main thread unless the builder allowed main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // If the DELETE throws, endTransaction in finally rolls it back, and the exception
      // propagates after the VACUUM check.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `readings`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // VACUUM cannot run inside a transaction. It is skipped while an outer transaction is still
      // open after endTransaction; otherwise it compacts the file.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public final List<Migration> getAutoMigrations(final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // The spec map is ignored, and the empty list means no automatic migrations apply.
    return Arrays.asList(new Migration[0]);
  }

  // Tracks changes to the readings table.
  @Override
  public final InvalidationTracker createInvalidationTracker() {
    // No FTS shadow tables or views exist here, so both maps stay empty and only readings is
    // observed.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "readings");
  }

  @Override
  public final Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _set = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _set;
  }

  // The DAO needs no type converters.
  @Override
  public final Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _result = new HashMap<Class<?>, List<Class<?>>>();
    // BookDao is the interface key, paired with an empty converter list.
    _result.put(BookDao.class, Collections.EMPTY_LIST);
    return _result;
  }

  @Override
  public BookDao readingPositionDao() {
    // Once the DAO exists, this unlocked path returns it directly. If threads race while it is
    // null, the lock and second null check ensure only one ReadingPositionDaoImpl is built, and
    // every caller gets it.
    if (readingDao != null) {
      return readingDao;
    } else {
      synchronized(this) {
        if(readingDao == null) {
          readingDao = new ReadingPositionDaoImpl(this);
        }
        return readingDao;
      }
    }
  }
}
