/*
 * Implements the bookmark database on Room with two SQLite tables, one for EPUB bookmarks and one
 * for PDF bookmarks. The open helper's delegate creates both tables on first use and checks an
 * existing file against the expected columns. On open, the delegate stores the connection and
 * starts the invalidation tracker that watches both tables. The DAO getters each build one DAO
 * lazily against this database, and clearAllTables empties both tables in one transaction.
 */
package com.melnetec.ebookreader.database;

import androidx.room.util.DBUtil;
import androidx.room.DatabaseConfiguration;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.room.migration.Migration;
import androidx.room.migration.AutoMigrationSpec;

import app.bookmarks.BookmarkDao;
import app.bookmarks.EpubBookmarkDaoImpl;
import app.bookmarks.PdfBookmarkDao;
import app.bookmarks.PdfBookmarkDaoImpl;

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
public final class ReaderRoomDatabase_Impl extends ReaderRoomDatabase {
  // Cached DAO built on the first call to pdfBookmarkDao(). It is volatile so that a value written
  // inside the synchronized block is seen by threads that read it outside the lock.
  public volatile PdfBookmarkDaoImpl pdfBookmarkDao;

  // Cached EPUB DAO, filled and published the same way by epubBookmarkDao().
  public volatile EpubBookmarkDaoImpl epubBookmarkDao;

  // Builds the SQLite open helper whose callbacks create, drop and validate the bookmark tables.
  @Override
  public final SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration config) {
    // The 3 given to the delegate is the schema version. The first hash string after the delegate
    // must equal the one that createAllTables writes into room_master_table, because Room compares
    // the stored identity hash with it when the file is opened.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(3) {
      @Override
      public void createAllTables(final SupportSQLiteDatabase db) {
        // IF NOT EXISTS lets this run against a file that already holds the table. Only the three
        // locator_text_* columns accept NULL, and onValidateSchema must list exactly these columns
        // with the same nullability.
        db.execSQL("CREATE TABLE IF NOT EXISTS `epub_bookmarks` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `book_id` TEXT NOT NULL, `publication_id` TEXT NOT NULL, `resource_index` INTEGER NOT NULL, `resource_href` TEXT NOT NULL, `resource_type` TEXT NOT NULL, `resource_title` TEXT NOT NULL, `position` INTEGER NOT NULL, `progression` REAL NOT NULL, `locator_text_after` TEXT, `locator_text_before` TEXT, `locator_text_highlight` TEXT, `timestamp` INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `pdf_bookmarks` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `book_id` TEXT NOT NULL, `book_title` TEXT NOT NULL, `page_bookmark` INTEGER NOT NULL, `progression` REAL NOT NULL, `timestamp` INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps a single row under the fixed id, so recreating the tables
        // overwrites the stored hash instead of adding a second row.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '11e3400eae0e571a466b1a6105c15474')");
      }

      @Override
      public void dropAllTables(final SupportSQLiteDatabase db) {
        // Only the two bookmark tables are dropped; room_master_table stays, and createAllTables
        // rewrites its row.
        db.execSQL("DROP TABLE IF EXISTS `epub_bookmarks`");
        db.execSQL("DROP TABLE IF EXISTS `pdf_bookmarks`");
        if (ReaderRoomDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = ReaderRoomDatabase_Impl.this.mCallbacks.size(); _i < _size;
              _i++) {
            ReaderRoomDatabase_Impl.this.mCallbacks.get(_i).getClass();
          }
        }
      }

      @Override
      public void onCreate(final SupportSQLiteDatabase db) {
        if (ReaderRoomDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = ReaderRoomDatabase_Impl.this.mCallbacks.size(); _i < _size;
              _i++) {
            ReaderRoomDatabase_Impl.this.mCallbacks.get(_i).getClass();
          }
        }
      }

      @Override
      public void onOpen(final SupportSQLiteDatabase db) {
        // The opened connection is stored before the invalidation tracker is initialised on it and
        // before the registered callbacks hear of the open.
        ReaderRoomDatabase_Impl.this.mDatabase = db;
        ReaderRoomDatabase_Impl.this.internalInitInvalidationTracker(db);
        // g may be null. Each entry is cast to RoomDatabase.Callback, so a list holding any other type throws
        // ClassCastException here.
        if (ReaderRoomDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = ReaderRoomDatabase_Impl.this.mCallbacks.size(); _i < _size;
              _i++) {
            ((RoomDatabase.Callback) ReaderRoomDatabase_Impl.this.mCallbacks.get(_i)).onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(final SupportSQLiteDatabase db) {
        // Removes FTS content-sync triggers before migrations run; both tables here are plain
        // tables, so createAllTables makes no such triggers.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(final SupportSQLiteDatabase db) {
        // The expected schema is rebuilt on every validation. Each Column gives name, SQL type,
        // NOT NULL flag and primary-key position (1 for id, 0 for the rest), so a column whose
        // type or nullability differs in the file makes the comparison fail.
        final HashMap<String, TableInfo.Column> _columnsEpubBookmarks = new HashMap<String, TableInfo.Column>(13);
        _columnsEpubBookmarks.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsEpubBookmarks.put("book_id", new TableInfo.Column("book_id", "TEXT", true, 0, null, 1));
        _columnsEpubBookmarks.put("publication_id", new TableInfo.Column("publication_id", "TEXT", true, 0, null, 1));
        _columnsEpubBookmarks.put("resource_index", new TableInfo.Column("resource_index", "INTEGER", true, 0, null, 1));
        _columnsEpubBookmarks.put("resource_href", new TableInfo.Column("resource_href", "TEXT", true, 0, null, 1));
        _columnsEpubBookmarks.put("resource_type", new TableInfo.Column("resource_type", "TEXT", true, 0, null, 1));
        _columnsEpubBookmarks.put("resource_title", new TableInfo.Column("resource_title", "TEXT", true, 0, null, 1));
        _columnsEpubBookmarks.put("position", new TableInfo.Column("position", "INTEGER", true, 0, null, 1));
        _columnsEpubBookmarks.put("progression", new TableInfo.Column("progression", "REAL", true, 0, null, 1));
        _columnsEpubBookmarks.put("locator_text_after", new TableInfo.Column("locator_text_after", "TEXT", false, 0, null, 1));
        _columnsEpubBookmarks.put("locator_text_before", new TableInfo.Column("locator_text_before", "TEXT", false, 0, null, 1));
        _columnsEpubBookmarks.put("locator_text_highlight", new TableInfo.Column("locator_text_highlight", "TEXT", false, 0, null, 1));
        _columnsEpubBookmarks.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1));
        // Both sets are empty because the CREATE statement declares no foreign keys or indices, so
        // any index found in the file makes equals fail.
        final HashSet _foreignKeysEpubBookmarks = new HashSet(0);
        final HashSet _indicesEpubBookmarks = new HashSet(0);
        final TableInfo _infoEpubBookmarks = new TableInfo("epub_bookmarks", _columnsEpubBookmarks, _foreignKeysEpubBookmarks, _indicesEpubBookmarks);
        // Reads the table's actual layout from the open file; a missing table reads as one with no
        // columns, which also differs from the expected info.
        final TableInfo _existingEpubBookmarks = TableInfo.read(db, "epub_bookmarks");
        if (!_infoEpubBookmarks.equals(_existingEpubBookmarks)) {
          // The first mismatching table stops validation, and the message names the table and
          // entity class and prints both layouts.
          return new RoomOpenHelper.ValidationResult(false, "epub_bookmarks(com.melnetec.ebookreader.database.entities.EpubBookmark).\n"
                  + " Expected:\n" + _infoEpubBookmarks + "\n"
                  + " Found:\n" + _existingEpubBookmarks);
        }
        // Checked only after epub_bookmarks has matched, under the same rules: six columns, none
        // nullable.
        final HashMap<String, TableInfo.Column> _columnsPdfBookmarks = new HashMap<String, TableInfo.Column>(6);
        _columnsPdfBookmarks.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsPdfBookmarks.put("book_id", new TableInfo.Column("book_id", "TEXT", true, 0, null, 1));
        _columnsPdfBookmarks.put("book_title", new TableInfo.Column("book_title", "TEXT", true, 0, null, 1));
        _columnsPdfBookmarks.put("page_bookmark", new TableInfo.Column("page_bookmark", "INTEGER", true, 0, null, 1));
        _columnsPdfBookmarks.put("progression", new TableInfo.Column("progression", "REAL", true, 0, null, 1));
        _columnsPdfBookmarks.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1));
        final HashSet _foreignKeysPdfBookmarks = new HashSet(0);
        final HashSet _indicesPdfBookmarks = new HashSet(0);
        final TableInfo _infoPdfBookmarks = new TableInfo("pdf_bookmarks", _columnsPdfBookmarks, _foreignKeysPdfBookmarks, _indicesPdfBookmarks);
        final TableInfo _existingPdfBookmarks = TableInfo.read(db, "pdf_bookmarks");
        if (!_infoPdfBookmarks.equals(_existingPdfBookmarks)) {
          return new RoomOpenHelper.ValidationResult(false, "pdf_bookmarks(com.melnetec.ebookreader.database.entities.PdfBookmark).\n"
                  + " Expected:\n" + _infoPdfBookmarks + "\n"
                  + " Found:\n" + _existingPdfBookmarks);
        }
        // Both tables matched, so no message is needed.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "11e3400eae0e571a466b1a6105c15474", "4957c6d82e9d03e4bad2877813992bf8");
    // config.name picks the database file, and the two false flags turn off the no-backup
    // directory and data loss on recovery. The factory taken from config builds the actual helper.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = new SupportSQLiteOpenHelper.Configuration(config.context, config.name, _openCallback, false, false);
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread unless the builder allowed main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both deletes share one transaction: if either DELETE throws, endTransaction rolls both
      // back.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `epub_bookmarks`");
      _db.execSQL("DELETE FROM `pdf_bookmarks`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // SQLite refuses VACUUM inside a transaction. It therefore runs only when no outer
      // transaction is still open after endTransaction, and then compacts the file after the
      // deletes.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public final List<Migration> getAutoMigrations(final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // The spec map is ignored and an empty list is returned, so no automatic migrations apply.
    return Arrays.asList(new Migration[0]);
  }

  // Tracks changes to the bookmark tables.
  @Override
  public final InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because there are no FTS shadow tables and no views to map onto base
    // tables.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Passes both tables created in a(). A table added there but left out here is never handed to
    // InvalidationTracker.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "epub_bookmarks","pdf_bookmarks");
  }

  @Override
  public final Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _set = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _set;
  }

  // Neither DAO needs type converters.
  @Override
  public final Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _result = new HashMap<Class<?>, List<Class<?>>>();
    // Keys are the DAO interfaces declared by this database, each paired with an empty converter
    // list.
    _result.put(BookmarkDao.class, Collections.EMPTY_LIST);
    _result.put(PdfBookmarkDao.class, Collections.EMPTY_LIST);
    return _result;
  }

  @Override
  public BookmarkDao epubBookmarkDao() {
    // Double-checked locking: once the DAO exists, the unlocked read returns it. If two threads
    // arrive while it is null, the second to enter the block finds it set and returns the same
    // instance.
    if (epubBookmarkDao != null) {
      return epubBookmarkDao;
    } else {
      synchronized(this) {
        if(epubBookmarkDao == null) {
          epubBookmarkDao = new EpubBookmarkDaoImpl(this);
        }
        return epubBookmarkDao;
      }
    }
  }

  @Override
  public PdfBookmarkDao pdfBookmarkDao() {
    // Uses the same once-only creation as epubBookmarkDao(), locked on this database object, so
    // both getters share one lock.
    if (pdfBookmarkDao != null) {
      return pdfBookmarkDao;
    } else {
      synchronized(this) {
        if(pdfBookmarkDao == null) {
          pdfBookmarkDao = new PdfBookmarkDaoImpl(this);
        }
        return pdfBookmarkDao;
      }
    }
  }
}
