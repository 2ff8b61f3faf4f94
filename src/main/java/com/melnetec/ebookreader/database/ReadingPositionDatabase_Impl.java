package com.melnetec.ebookreader.database;

import app.bookmarks.BookDao;
import app.bookmarks.ReadingPositionDaoImpl;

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
public final class ReadingPositionDatabase_Impl extends ReadingPositionDatabase {
  public volatile ReadingPositionDaoImpl readingDao;

  // Builds the SQLite open helper whose callbacks create, drop and validate the readings table.
  @Override
  public final v0.c_2 e(final r0.b_2 config) {
    final o_2 _openCallback = new o_2(config, new o_2.a_2(3) {
      @Override
      public void a(final w0.b_2 db) {
        // IF NOT EXISTS makes this statement harmless when the table already exists. Every column
        // is NOT NULL, and each must match an entry built in f(), or validation fails.
        db.k("CREATE TABLE IF NOT EXISTS `readings` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `last_page` INTEGER NOT NULL, `content_id` TEXT NOT NULL, `chapter_index` INTEGER NOT NULL, `chapter_position` REAL NOT NULL, `progression` REAL NOT NULL, `href` TEXT NOT NULL, `direction` TEXT NOT NULL, `display_rtl` INTEGER NOT NULL, `font_name` TEXT NOT NULL, `font_size` INTEGER NOT NULL, `line_height` INTEGER NOT NULL, `text_alignment` INTEGER NOT NULL, `page_margin` INTEGER NOT NULL, `page_mode` TEXT NOT NULL, `start_reading` INTEGER NOT NULL, `stop_reading` INTEGER NOT NULL, `file_type` TEXT NOT NULL, `theme` TEXT NOT NULL, `upload_id` TEXT NOT NULL, `uploaded` INTEGER NOT NULL)");
        db.k("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The hash literal stored here is identical to the first string passed after the callback
        // below, so a schema change must update both.
        db.k("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '80a64b47e03da2e0c101d183c4583da4')");
      }

      @Override
      public void b(final w0.b_2 db) {
        // Drops the readings table and all stored reading positions; room_master_table is left in
        // place.
        db.k("DROP TABLE IF EXISTS `readings`");
        if (ReadingPositionDatabase_Impl.this.g != null) {
          for (int _i = 0, _size = ReadingPositionDatabase_Impl.this.g.size(); _i < _size;
              _i++) {
            ReadingPositionDatabase_Impl.this.g.get(_i).getClass();
          }
        }
      }

      @Override
      public void c(final w0.b_2 db) {
        if (ReadingPositionDatabase_Impl.this.g != null) {
          for (int _i = 0, _size = ReadingPositionDatabase_Impl.this.g.size(); _i < _size;
              _i++) {
            ReadingPositionDatabase_Impl.this.g.get(_i).getClass();
          }
        }
      }

      @Override
      public void d(final w0.b_2 db) {
        // Order matters here: a is assigned before k(db) runs and before any g entry receives db.
        ReadingPositionDatabase_Impl.this.a = db;
        ReadingPositionDatabase_Impl.this.k(db);
        // g may be null. Each entry is cast to l_2.b_2, so any other element type throws
        // ClassCastException here.
        if (ReadingPositionDatabase_Impl.this.g != null) {
          for (int _i = 0, _size = ReadingPositionDatabase_Impl.this.g.size(); _i < _size;
              _i++) {
            ((l_2.b_2) ReadingPositionDatabase_Impl.this.g.get(_i)).a(db);
          }
        }
      }

      @Override
      public void e(final w0.b_2 db) {
        Q7.a_2.c(db);
      }

      @Override
      public o_2.b_2 f(final w0.b_2 db) {
        // Capacity 21 equals the column count of readings. The last argument is true for every
        // column because the CREATE statement marks all of them NOT NULL; a nullable column would
        // need false here.
        final HashMap<String, t0.a_2.a_3> _columnsReadings = new HashMap<String, t0.a_2.a_3>(21);
        _columnsReadings.put("id", new t0.a_2.a_3(1, 1, "id", "INTEGER", null, true));
        _columnsReadings.put("last_page", new t0.a_2.a_3(0, 1, "last_page", "INTEGER", null, true));
        _columnsReadings.put("content_id", new t0.a_2.a_3(0, 1, "content_id", "TEXT", null, true));
        _columnsReadings.put("chapter_index", new t0.a_2.a_3(0, 1, "chapter_index", "INTEGER", null, true));
        _columnsReadings.put("chapter_position", new t0.a_2.a_3(0, 1, "chapter_position", "REAL", null, true));
        _columnsReadings.put("progression", new t0.a_2.a_3(0, 1, "progression", "REAL", null, true));
        _columnsReadings.put("href", new t0.a_2.a_3(0, 1, "href", "TEXT", null, true));
        _columnsReadings.put("direction", new t0.a_2.a_3(0, 1, "direction", "TEXT", null, true));
        _columnsReadings.put("display_rtl", new t0.a_2.a_3(0, 1, "display_rtl", "INTEGER", null, true));
        _columnsReadings.put("font_name", new t0.a_2.a_3(0, 1, "font_name", "TEXT", null, true));
        _columnsReadings.put("font_size", new t0.a_2.a_3(0, 1, "font_size", "INTEGER", null, true));
        _columnsReadings.put("line_height", new t0.a_2.a_3(0, 1, "line_height", "INTEGER", null, true));
        _columnsReadings.put("text_alignment", new t0.a_2.a_3(0, 1, "text_alignment", "INTEGER", null, true));
        _columnsReadings.put("page_margin", new t0.a_2.a_3(0, 1, "page_margin", "INTEGER", null, true));
        _columnsReadings.put("page_mode", new t0.a_2.a_3(0, 1, "page_mode", "TEXT", null, true));
        _columnsReadings.put("start_reading", new t0.a_2.a_3(0, 1, "start_reading", "INTEGER", null, true));
        _columnsReadings.put("stop_reading", new t0.a_2.a_3(0, 1, "stop_reading", "INTEGER", null, true));
        _columnsReadings.put("file_type", new t0.a_2.a_3(0, 1, "file_type", "TEXT", null, true));
        _columnsReadings.put("theme", new t0.a_2.a_3(0, 1, "theme", "TEXT", null, true));
        _columnsReadings.put("upload_id", new t0.a_2.a_3(0, 1, "upload_id", "TEXT", null, true));
        _columnsReadings.put("uploaded", new t0.a_2.a_3(0, 1, "uploaded", "INTEGER", null, true));
        final HashSet _foreignKeysReadings = new HashSet(0);
        final HashSet _indicesReadings = new HashSet(0);
        final t0.a_2 _infoReadings = new t0.a_2("readings", _columnsReadings, _foreignKeysReadings, _indicesReadings);
        final t0.a_2 _existingReadings = t0.a_2.a(db, "readings");
        // On a mismatch, the message carries both the expected and the found table shape.
        if (!_infoReadings.equals(_existingReadings)) {
          return new o_2.b_2("readings(com.melnetec.ebookreader.database.entities.Reading).\n"
                  + " Expected:\n" + _infoReadings + "\n"
                  + " Found:\n" + _existingReadings, false);
        }
        // Reached only when readings matches its expected shape.
        return new o_2.b_2(null, true);
      }
    }, "80a64b47e03da2e0c101d183c4583da4", "09a3a2b77d43372de7dcdc46697db7df");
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

  // Tracks changes to the readings table.
  @Override
  public final j_2 d() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only readings is passed, matching the single table created in a().
    return new j_2(this, _shadowTablesMap, _viewTables, "readings");
  }

  @Override
  public final Set<Class<? extends E.b_2>> h() {
    final HashSet<Class<? extends E.b_2>> _set = new HashSet<Class<? extends E.b_2>>();
    return _set;
  }

  // The DAO needs no type converters.
  @Override
  public final Map<Class<?>, List<Class<?>>> i() {
    final HashMap<Class<?>, List<Class<?>>> _result = new HashMap<Class<?>, List<Class<?>>>();
    _result.put(BookDao.class, Collections.EMPTY_LIST);
    return _result;
  }

  @Override
  public BookDao readingPositionDao() {
    // Double-checked lazy creation. Because the field is volatile, the unlocked read sees a fully
    // built DAO, and the second check under the lock prevents two threads from each creating a
    // ReadingPositionDaoImpl. Once the field is set, calls skip the lock.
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
