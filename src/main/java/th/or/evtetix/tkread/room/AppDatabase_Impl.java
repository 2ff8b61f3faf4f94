/*
 * Implements the app's Room database over two tables, licenses and audiobook_chapters.
 * createOpenHelper builds a RoomOpenHelper whose delegate creates, drops and validates both tables
 * at schema version 5, and relays lifecycle events to registered callbacks. The configured SQLite
 * helper factory wraps that callback. The invalidation tracker watches the same two tables, so
 * observers of queries on them learn of changes. clearAllTables empties both tables in one
 * transaction, and the two DAO getters lazily build one DAO each, shared by all later callers.
 */
package th.or.evtetix.tkread.room;

import app.audiobook.dao.AudiobookChapterDao;
import app.audiobook.dao.ChapterDao;
import app.audiobook.dao.LicenseDao;
import app.audiobook.dao.LicenseDaoImpl;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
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

public final class AppDatabase_Impl extends AppDatabase {
    @NonNull
    @Override
    public InvalidationTracker createInvalidationTracker() {
        // There are no shadow tables and no views, so both maps stay empty and only the two named
        // tables are tracked.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "licenses","audiobook_chapters");
    }

    @Override
    public void clearAllTables() {
        // Fails when called on the main thread, because the deletes and the VACUUM below are
        // blocking disk work.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // Both deletes share one transaction, so a failure part way leaves neither table
            // emptied.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `licenses`");
            _db.execSQL("DELETE FROM `audiobook_chapters`");
            super.setTransactionSuccessful();
        } finally {
            // SQLite refuses VACUUM inside a transaction, so it runs only when no outer
            // transaction is still open. If the caller was already inside one, the freed pages
            // stay in the file.
            super.endTransaction();
            if(!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @NonNull
    @Override
    public SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration configuration) {
        // Version 5 is the schema version. The first hash after the delegate is the string stored
        // in room_master_table below, and the helper compares the two on open to detect a schema
        // that changed without a version bump.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(5) {
            @Override
            public void createAllTables(@NonNull final SupportSQLiteDatabase _db) {
                // Every licenses column is NOT NULL except content_status, and license_id is the
                // primary key. These definitions must match the TableInfo built in
                // onValidateSchema, or validation fails on the next open.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `licenses` (`license_id` TEXT NOT NULL, `author_name` TEXT NOT NULL, `content_type` TEXT NOT NULL, `content_id` TEXT NOT NULL, `cover_image` TEXT NOT NULL, `video_duration` TEXT NOT NULL, `media_length` INTEGER NOT NULL, `expire_date` INTEGER NOT NULL, `rent_timestamp` INTEGER NOT NULL, `file_type` TEXT NOT NULL, `licence_type` TEXT NOT NULL, `title` TEXT NOT NULL, `algorithm` TEXT NOT NULL, `salt` TEXT NOT NULL, `download_timestamp` INTEGER NOT NULL, `last_reading` INTEGER NOT NULL, `progression` REAL NOT NULL, `content_status` TEXT, PRIMARY KEY(`license_id`))");
                // Chapters refer to licenses only through a plain TEXT license_id, with no foreign
                // key or index, so deleting a license leaves its chapter rows in place.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `audiobook_chapters` (`chapter_id` TEXT NOT NULL, `license_id` TEXT NOT NULL, `download_timestamp` INTEGER NOT NULL, PRIMARY KEY(`chapter_id`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Row 42 holds the identity hash, and INSERT OR REPLACE keeps that at one row even
                // if creation runs again.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'e23f26ec280563f88802c93271bc0307')");
            }

            @Override
            public void dropAllTables(@NonNull final SupportSQLiteDatabase _db) {
                // Drops both tables ahead of a rebuild, which loses every stored row, then tells
                // each registered callback that a destructive migration happened.
                _db.execSQL("DROP TABLE IF EXISTS `licenses`");
                _db.execSQL("DROP TABLE IF EXISTS `audiobook_chapters`");
                // The list may be null when no callbacks were registered, so each callback loop
                // checks it first.
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onDestructiveMigration(_db);
                    }
                }
            }

            @Override
            public void onCreate(@NonNull final SupportSQLiteDatabase _db) {
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(@NonNull final SupportSQLiteDatabase _db) {
                // The connection is stored first so the rest of the class can reach it. The
                // tracker then sets up change tracking on it before user callbacks run against a
                // ready database.
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            public void onPreMigrate(@NonNull final SupportSQLiteDatabase _db) {
                // Removes any full-text-search sync triggers before migrations run, so they cannot
                // fire during table changes.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @NonNull
            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull final SupportSQLiteDatabase _db) {
                // This is the expected layout of licenses with 18 columns. The boolean is NOT
                // NULL, false only for content_status. The number is the primary-key position, 1
                // only for license_id and 0 for the rest.
                final HashMap<String, TableInfo.Column> _columnsLicenses = new HashMap<String, TableInfo.Column>(18);
                _columnsLicenses.put("license_id", new TableInfo.Column("license_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsLicenses.put("author_name", new TableInfo.Column("author_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsLicenses.put("content_type", new TableInfo.Column("content_type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsLicenses.put("content_id", new TableInfo.Column("content_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsLicenses.put("cover_image", new TableInfo.Column("cover_image", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsLicenses.put("video_duration", new TableInfo.Column("video_duration", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsLicenses.put("media_length", new TableInfo.Column("media_length", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsLicenses.put("expire_date", new TableInfo.Column("expire_date", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsLicenses.put("rent_timestamp", new TableInfo.Column("rent_timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsLicenses.put("file_type", new TableInfo.Column("file_type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsLicenses.put("licence_type", new TableInfo.Column("licence_type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsLicenses.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsLicenses.put("algorithm", new TableInfo.Column("algorithm", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsLicenses.put("salt", new TableInfo.Column("salt", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsLicenses.put("download_timestamp", new TableInfo.Column("download_timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsLicenses.put("last_reading", new TableInfo.Column("last_reading", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsLicenses.put("progression", new TableInfo.Column("progression", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsLicenses.put("content_status", new TableInfo.Column("content_status", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysLicenses = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesLicenses = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoLicenses = new TableInfo("licenses", _columnsLicenses, _foreignKeysLicenses, _indicesLicenses);
                // Reads the live layout from SQLite. For example, an on-disk licenses table
                // lacking content_status would differ by that one column and fail the equality
                // check below.
                final TableInfo _existingLicenses = TableInfo.read(_db, "licenses");
                if (! _infoLicenses.equals(_existingLicenses)) {
                    // A false result carries both layouts in its message, and the helper turns it
                    // into an error on open, so every migration must produce exactly this shape.
                    return new RoomOpenHelper.ValidationResult(false, "licenses(th.or.evtetix.tkread.room.entities.License).\n"
                            + " Expected:\n" + _infoLicenses + "\n"
                            + " Found:\n" + _existingLicenses);
                }
                // The same check runs for audiobook_chapters: 3 columns, all NOT NULL, with
                // chapter_id as the only primary-key column.
                final HashMap<String, TableInfo.Column> _columnsAudiobookChapters = new HashMap<String, TableInfo.Column>(3);
                _columnsAudiobookChapters.put("chapter_id", new TableInfo.Column("chapter_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAudiobookChapters.put("license_id", new TableInfo.Column("license_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAudiobookChapters.put("download_timestamp", new TableInfo.Column("download_timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysAudiobookChapters = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesAudiobookChapters = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoAudiobookChapters = new TableInfo("audiobook_chapters", _columnsAudiobookChapters, _foreignKeysAudiobookChapters, _indicesAudiobookChapters);
                final TableInfo _existingAudiobookChapters = TableInfo.read(_db, "audiobook_chapters");
                if (! _infoAudiobookChapters.equals(_existingAudiobookChapters)) {
                    return new RoomOpenHelper.ValidationResult(false, "audiobook_chapters(th.or.evtetix.tkread.room.entities.AudiobookChapter).\n"
                            + " Expected:\n" + _infoAudiobookChapters + "\n"
                            + " Found:\n" + _existingAudiobookChapters);
                }
                // Both tables matched their expected layouts, so opening continues.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "e23f26ec280563f88802c93271bc0307", "8c4f8d17e2d583b11e1c36444aedade8");
        // The file name comes from the configuration, and the configured factory decides which
        // SQLite helper wraps the callback.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .build();
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @NonNull
    @Override
    public List<Migration> getAutoMigrations(@NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        // No automatic migrations are declared, so schema changes past version 5 rely on
        // migrations supplied through the configuration.
        return Arrays.asList();
    }

    @NonNull
    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        // This set is empty because no automatic migration needs a spec class.
        final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
        return _autoMigrationSpecsSet;
    }

    @NonNull
    @Override
    public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        // Both DAO types are registered with empty lists, meaning neither requires a type
        // converter.
        _typeConvertersMap.put(LicenseDao.class, Collections.<Class<?>>emptyList());
        _typeConvertersMap.put(ChapterDao.class, Collections.<Class<?>>emptyList());
        return _typeConvertersMap;
    }

    /**
     * Built on first use by getSecondaryDao. volatile lets the unlocked null check see a fully
     * published instance made on another thread.
     */
    public volatile LicenseDaoImpl licenseDao;

    /**
     * Built on first use by getPrimaryDao, under the same lock and visibility rules as licenseDao.
     */
    public volatile AudiobookChapterDao chapterDao;

    @Override
    public ChapterDao getPrimaryDao() {
        // The fast path skips the lock once the DAO exists. The recheck inside the lock stops two
        // threads that both saw null from building two DAOs.
        if (this.chapterDao != null) {
            return this.chapterDao;
        } else {
            synchronized(this) {
                if(this.chapterDao == null) {
                    this.chapterDao = new AudiobookChapterDao(this);
                }
                return this.chapterDao;
            }
        }
    }

    @Override
    public LicenseDao getSecondaryDao() {
        if (this.licenseDao != null) {
            return this.licenseDao;
        } else {
            // Locks on this database, the same monitor getPrimaryDao uses, so first-time creation
            // in the two getters is also serialised.
            synchronized(this) {
                if(this.licenseDao == null) {
                    this.licenseDao = new LicenseDaoImpl(this);
                }
                return this.licenseDao;
            }
        }
    }
}
