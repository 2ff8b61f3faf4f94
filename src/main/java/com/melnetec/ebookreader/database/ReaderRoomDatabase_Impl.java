package com.melnetec.ebookreader.database;

import app.bookmarks.BookmarkDao;
import app.bookmarks.EpubBookmarkDaoImpl;
import app.bookmarks.QualaNixDao;
import app.bookmarks.QualaNixDaoImpl;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import r0.j_2;
import r0.l_2;
import r0.o_2;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ReaderRoomDatabase_Impl extends ReaderRoomDatabase {
  public volatile QualaNixDaoImpl qualaNixDao;

  public volatile EpubBookmarkDaoImpl epubBookmarkDao;

  // Builds the SQLite open helper whose callbacks create, drop and validate the bookmark tables.
  @Override
  public final v0.c_2 e(final r0.b_2 config) {
    final o_2 _openCallback = new o_2(config, new o_2.a_2(3) {
      @Override
      public void a(final w0.b_2 db) {
        // IF NOT EXISTS makes these statements harmless on a database that already has the tables.
        // The column definitions must stay in step with the expectations built in f(), or
        // validation reports a mismatch.
        db.k("CREATE TABLE IF NOT EXISTS `epub_bookmarks` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `book_id` TEXT NOT NULL, `publication_id` TEXT NOT NULL, `resource_index` INTEGER NOT NULL, `resource_href` TEXT NOT NULL, `resource_type` TEXT NOT NULL, `resource_title` TEXT NOT NULL, `position` INTEGER NOT NULL, `progression` REAL NOT NULL, `locator_text_after` TEXT, `locator_text_before` TEXT, `locator_text_highlight` TEXT, `timestamp` INTEGER NOT NULL)");
        db.k("CREATE TABLE IF NOT EXISTS `pdf_bookmarks` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `book_id` TEXT NOT NULL, `book_title` TEXT NOT NULL, `page_bookmark` INTEGER NOT NULL, `progression` REAL NOT NULL, `timestamp` INTEGER NOT NULL)");
        // INSERT OR REPLACE on the fixed id 42 keeps room_master_table at a single row no matter
        // how often this runs.
        db.k("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The hash literal stored here is identical to the first string passed after the callback
        // below, so the two must change together whenever the schema changes.
        db.k("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '11e3400eae0e571a466b1a6105c15474')");
      }

      @Override
      public void b(final w0.b_2 db) {
        // Drops both bookmark tables and every saved bookmark with them; room_master_table is left
        // in place.
        db.k("DROP TABLE IF EXISTS `epub_bookmarks`");
        db.k("DROP TABLE IF EXISTS `pdf_bookmarks`");
        if (ReaderRoomDatabase_Impl.this.g != null) {
          for (int _i = 0, _size = ReaderRoomDatabase_Impl.this.g.size(); _i < _size;
              _i++) {
            ReaderRoomDatabase_Impl.this.g.get(_i).getClass();
          }
        }
      }

      @Override
      public void c(final w0.b_2 db) {
        if (ReaderRoomDatabase_Impl.this.g != null) {
          for (int _i = 0, _size = ReaderRoomDatabase_Impl.this.g.size(); _i < _size;
              _i++) {
            ReaderRoomDatabase_Impl.this.g.get(_i).getClass();
          }
        }
      }

      @Override
      public void d(final w0.b_2 db) {
        // Order matters here: a is assigned before k(db) runs and before any g entry receives db.
        ReaderRoomDatabase_Impl.this.a = db;
        ReaderRoomDatabase_Impl.this.k(db);
        // g may be null. Each entry is cast to l_2.b_2, so a list holding any other type throws
        // ClassCastException here.
        if (ReaderRoomDatabase_Impl.this.g != null) {
          for (int _i = 0, _size = ReaderRoomDatabase_Impl.this.g.size(); _i < _size;
              _i++) {
            ((l_2.b_2) ReaderRoomDatabase_Impl.this.g.get(_i)).a(db);
          }
        }
      }

      @Override
      public void e(final w0.b_2 db) {
        Q7.a_2.c(db);
      }

      @Override
      public o_2.b_2 f(final w0.b_2 db) {
        // Capacity 13 equals the column count of epub_bookmarks. The last argument is true exactly
        // for the NOT NULL columns in the CREATE statement; the three locator_text_* columns are
        // the only nullable ones.
        final HashMap<String, t0.a_2.a_3> _columnsEpubBookmarks = new HashMap<String, t0.a_2.a_3>(13);
        _columnsEpubBookmarks.put("id", new t0.a_2.a_3(1, 1, "id", "INTEGER", null, true));
        _columnsEpubBookmarks.put("book_id", new t0.a_2.a_3(0, 1, "book_id", "TEXT", null, true));
        _columnsEpubBookmarks.put("publication_id", new t0.a_2.a_3(0, 1, "publication_id", "TEXT", null, true));
        _columnsEpubBookmarks.put("resource_index", new t0.a_2.a_3(0, 1, "resource_index", "INTEGER", null, true));
        _columnsEpubBookmarks.put("resource_href", new t0.a_2.a_3(0, 1, "resource_href", "TEXT", null, true));
        _columnsEpubBookmarks.put("resource_type", new t0.a_2.a_3(0, 1, "resource_type", "TEXT", null, true));
        _columnsEpubBookmarks.put("resource_title", new t0.a_2.a_3(0, 1, "resource_title", "TEXT", null, true));
        _columnsEpubBookmarks.put("position", new t0.a_2.a_3(0, 1, "position", "INTEGER", null, true));
        _columnsEpubBookmarks.put("progression", new t0.a_2.a_3(0, 1, "progression", "REAL", null, true));
        _columnsEpubBookmarks.put("locator_text_after", new t0.a_2.a_3(0, 1, "locator_text_after", "TEXT", null, false));
        _columnsEpubBookmarks.put("locator_text_before", new t0.a_2.a_3(0, 1, "locator_text_before", "TEXT", null, false));
        _columnsEpubBookmarks.put("locator_text_highlight", new t0.a_2.a_3(0, 1, "locator_text_highlight", "TEXT", null, false));
        _columnsEpubBookmarks.put("timestamp", new t0.a_2.a_3(0, 1, "timestamp", "INTEGER", null, true));
        final HashSet _foreignKeysEpubBookmarks = new HashSet(0);
        final HashSet _indicesEpubBookmarks = new HashSet(0);
        final t0.a_2 _infoEpubBookmarks = new t0.a_2("epub_bookmarks", _columnsEpubBookmarks, _foreignKeysEpubBookmarks, _indicesEpubBookmarks);
        final t0.a_2 _existingEpubBookmarks = t0.a_2.a(db, "epub_bookmarks");
        // The method returns at the first mismatching table, so pdf_bookmarks is not checked when
        // epub_bookmarks already differs. The message carries both the expected and the found
        // shape.
        if (!_infoEpubBookmarks.equals(_existingEpubBookmarks)) {
          return new o_2.b_2("epub_bookmarks(com.melnetec.ebookreader.database.entities.EpubBookmark).\n"
                  + " Expected:\n" + _infoEpubBookmarks + "\n"
                  + " Found:\n" + _existingEpubBookmarks, false);
        }
        final HashMap<String, t0.a_2.a_3> _columnsPdfBookmarks = new HashMap<String, t0.a_2.a_3>(6);
        _columnsPdfBookmarks.put("id", new t0.a_2.a_3(1, 1, "id", "INTEGER", null, true));
        _columnsPdfBookmarks.put("book_id", new t0.a_2.a_3(0, 1, "book_id", "TEXT", null, true));
        _columnsPdfBookmarks.put("book_title", new t0.a_2.a_3(0, 1, "book_title", "TEXT", null, true));
        _columnsPdfBookmarks.put("page_bookmark", new t0.a_2.a_3(0, 1, "page_bookmark", "INTEGER", null, true));
        _columnsPdfBookmarks.put("progression", new t0.a_2.a_3(0, 1, "progression", "REAL", null, true));
        _columnsPdfBookmarks.put("timestamp", new t0.a_2.a_3(0, 1, "timestamp", "INTEGER", null, true));
        final HashSet _foreignKeysPdfBookmarks = new HashSet(0);
        final HashSet _indicesPdfBookmarks = new HashSet(0);
        final t0.a_2 _infoPdfBookmarks = new t0.a_2("pdf_bookmarks", _columnsPdfBookmarks, _foreignKeysPdfBookmarks, _indicesPdfBookmarks);
        final t0.a_2 _existingPdfBookmarks = t0.a_2.a(db, "pdf_bookmarks");
        if (!_infoPdfBookmarks.equals(_existingPdfBookmarks)) {
          return new o_2.b_2("pdf_bookmarks(com.melnetec.ebookreader.database.entities.QualaNix).\n"
                  + " Expected:\n" + _infoPdfBookmarks + "\n"
                  + " Found:\n" + _existingPdfBookmarks, false);
        }
        // Reached only when both tables match their expected shape.
        return new o_2.b_2(null, true);
      }
    }, "11e3400eae0e571a466b1a6105c15474", "4957c6d82e9d03e4bad2877813992bf8");
    final v0.c_2.b_2 _sqliteConfig = new v0.c_2.b_2(config.a, config.b, _openCallback, false, false);
    final v0.c_2 _helper = config.c.b(_sqliteConfig);
    return _helper;
  }

  @Override
  public final List f(final LinkedHashMap autoMigrationSpecs) {
    // There are no automatic migrations: the spec map is ignored, and the returned list is empty
    // and fixed-size.
    return Arrays.asList(new s0.a_2[0]);
  }

  // Tracks changes to the bookmark tables.
  @Override
  public final j_2 d() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Passes both tables created in a(). A table added there but left out here is never handed to
    // j_2.
    return new j_2(this, _shadowTablesMap, _viewTables, "epub_bookmarks","pdf_bookmarks");
  }

  @Override
  public final Set<Class<? extends E.b_2>> h() {
    final HashSet<Class<? extends E.b_2>> _set = new HashSet<Class<? extends E.b_2>>();
    return _set;
  }

  // Neither DAO needs type converters.
  @Override
  public final Map<Class<?>, List<Class<?>>> i() {
    final HashMap<Class<?>, List<Class<?>>> _result = new HashMap<Class<?>, List<Class<?>>>();
    _result.put(BookmarkDao.class, Collections.EMPTY_LIST);
    _result.put(QualaNixDao.class, Collections.EMPTY_LIST);
    return _result;
  }

  @Override
  public BookmarkDao epubBookmarkDao() {
    // Double-checked lazy creation. Because the field is volatile, the unlocked read sees a fully
    // built DAO, and the second check under the lock stops two threads from each creating one.
    // Both DAO getters lock on this, so their first creations run one at a time.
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
  public QualaNixDao qualaNixDao() {
    // Same pattern as epubBookmarkDao(). Once the field is set, later calls return the same
    // instance without taking the lock.
    if (qualaNixDao != null) {
      return qualaNixDao;
    } else {
      synchronized(this) {
        if(qualaNixDao == null) {
          qualaNixDao = new QualaNixDaoImpl(this);
        }
        return qualaNixDao;
      }
    }
  }
}
