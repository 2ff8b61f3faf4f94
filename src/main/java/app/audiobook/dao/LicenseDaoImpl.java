/*
 * Reads and writes rows of the licenses table through Room, for the DAO interface the class
 * implements. Most writes share one shape: a Room state check, a statement taken from a field
 * built in the constructor, arguments bound by position, and execution inside a begin,
 * mark-successful, end transaction, with the statement handed back afterwards. One-shot reads take
 * a pooled RoomSQLiteQuery and open a cursor inside a transaction. They map each column by name
 * into a License, then close the cursor and release the query before the transaction ends. The
 * five observable reads instead give their bound query to a callable object and return LiveData
 * that the invalidation tracker refreshes when the licenses table changes. Every method works
 * through the single database object passed to the constructor.
 */
package app.audiobook.dao;

import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.room.util.CursorUtil;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import androidx.lifecycle.LiveData;

import app.audiobook2.License;

import statements.LicenseInsertionAdapter;
import statements.UpdateExpireDateStatement;
import statements.UpdateTimestampStatement;

import th.or.evtetix.tkread.room.AppDatabase_Impl;

/* Data access for the licenses table, written against Room's minified API. */
public final class LicenseDaoImpl implements LicenseDao {
    /**
     * The database every method opens its transactions on and, for reads, queries through; each
     * statement holder below is built against this same object in the constructor.
     */
    public final AppDatabase_Impl __db;
    /**
     * Used only by saveLicense; the SQL it runs and how it handles an existing row are defined in
     * its own class.
     */
    public final LicenseInsertionAdapter __insertionAdapterOfLicense;
    /**
     * Holds a LicenseUpdateStatement whose handle method insertLicense calls with the whole
     * entity; no arguments are bound for it in this class.
     */
    public final LicenseUpdateStatement __preparedStmtOfInsertLicense;
    public final LicenseDeleteStatement __preparedStmtOfDeleteLicense;
    public final UpdateExpireDateStatement __preparedStmtOfUpdateExpireDate;
    public final UpdateTimestampStatement __preparedStmtOfUpdateTimestamp;
    /**
     * A second UpdateTimestampStatement instance, separate from the one above, used only by
     * updateLastReading.
     */
    public final UpdateTimestampStatement __preparedStmtOfUpdateLastReading;
    public final LicenseSaltUpdateStatement __preparedStmtOfUpdateLicenseInfo;
    /**
     * Used by updateFileType, which binds fileType at index 1 and licenseId at index 2.
     */
    public final LicenseStatusUpdateStatement __preparedStmtOfUpdateFileType;
    public final LicenseDeleteAllStatement __preparedStmtOfDeleteAll;
    public final LicenseExpiredDeleteStatement __preparedStmtOfDeleteExpired;

    /**
     * Builds each holder once per DAO, so every call of a given method reuses the same holder
     * object instead of creating a new one.
     */
    public LicenseDaoImpl(AppDatabase_Impl __db2) {
        this.__db = __db2;
        this.__insertionAdapterOfLicense = new LicenseInsertionAdapter(__db2, 1);
        this.__preparedStmtOfInsertLicense = new LicenseUpdateStatement(__db2);
        this.__preparedStmtOfDeleteLicense = new LicenseDeleteStatement(__db2);
        this.__preparedStmtOfUpdateExpireDate = new UpdateExpireDateStatement(__db2, 1);
        // The same class is built twice, with 1 here and 2 on the next line, giving
        // updateTimestamp and updateLastReading separate objects that never hold each other's
        // bound values.
        this.__preparedStmtOfUpdateTimestamp = new UpdateTimestampStatement(__db2, 1);
        this.__preparedStmtOfUpdateLastReading = new UpdateTimestampStatement(__db2, 2);
        this.__preparedStmtOfUpdateLicenseInfo = new LicenseSaltUpdateStatement(__db2);
        this.__preparedStmtOfUpdateFileType = new LicenseStatusUpdateStatement(__db2);
        this.__preparedStmtOfDeleteAll = new LicenseDeleteAllStatement(__db2);
        this.__preparedStmtOfDeleteExpired = new LicenseExpiredDeleteStatement(__db2);
    }

    @Override
    public void saveLicense(License license) {
        // __db.setTransactionSuccessful() is reached only if the write did not throw, while __db.endTransaction() in finally runs on
        // both paths. Each __db.beginTransaction() here therefore has exactly one matching __db.endTransaction().
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // If insert throws, setTransactionSuccessful is skipped and endTransaction rolls the
            // write back, so a failed save leaves the table as it was.
            this.__insertionAdapterOfLicense.insert(license);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public void insertLicense(License entity) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // handle receives the whole entity and does its own binding and execution; its changes
            // commit only if it returns normally.
            this.__preparedStmtOfInsertLicense.handle(entity);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public void deleteLicense(String licenseId) {
        this.__db.assertNotSuspendingTransaction();
        // The statement comes from a field shared by all calls. It is handed back with c() in the
        // finally block, after __db.endTransaction(), whether o() throws or not.
        SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteLicense.acquire();
        // A null id is bound as SQL NULL through bindNull rather than passed to bindString, so a
        // null argument reaches the statement instead of failing at binding.
        if (licenseId == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, licenseId);
        }
        this.__db.beginTransaction();
        try {
            // The returned count of affected rows is discarded, so deleting an id that matches
            // nothing completes without error.
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfDeleteLicense.release(_stmt);
        }
    }

    @Override
    public void updateExpireDate(long timestamp, String licenseId) {
        this.__db.assertNotSuspendingTransaction();
        // The statement is taken and its parameters set before __db.beginTransaction(). A failure during that
        // setup never reaches the try block, so neither __db.endTransaction() nor the hand-back runs for it.
        SupportSQLiteStatement _stmt = this.__preparedStmtOfUpdateExpireDate.acquire();
        // Bind indexes are 1-based and positional: timestamp fills the first placeholder and
        // licenseId the second, so the statement's SQL must name them in that order.
        _stmt.bindLong(1, timestamp);
        if (licenseId == null) {
            _stmt.bindNull(2);
        } else {
            _stmt.bindString(2, licenseId);
        }
        this.__db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfUpdateExpireDate.release(_stmt);
        }
    }

    @Override
    public void updateTimestamp(long timestamp, String licenseId) {
        this.__db.assertNotSuspendingTransaction();
        // Same bind layout as updateExpireDate, but through its own statement object.
        SupportSQLiteStatement _stmt = this.__preparedStmtOfUpdateTimestamp.acquire();
        _stmt.bindLong(1, timestamp);
        if (licenseId == null) {
            _stmt.bindNull(2);
        } else {
            _stmt.bindString(2, licenseId);
        }
        this.__db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfUpdateTimestamp.release(_stmt);
        }
    }

    @Override
    public void updateLastReading(long timestamp, String licenseId) {
        this.__db.assertNotSuspendingTransaction();
        // Uses the second UpdateTimestampStatement instance with the same layout:
        // updateLastReading(500, "a") binds 500 at index 1 and "a" at index 2.
        SupportSQLiteStatement _stmt = this.__preparedStmtOfUpdateLastReading.acquire();
        _stmt.bindLong(1, timestamp);
        if (licenseId == null) {
            _stmt.bindNull(2);
        } else {
            _stmt.bindString(2, licenseId);
        }
        this.__db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfUpdateLastReading.release(_stmt);
        }
    }

    @Override
    public void updateLicenseInfo(String licenseId, String algorithm, String salt) {
        this.__db.assertNotSuspendingTransaction();
        // The statement is handed back in the finally block after __db.endTransaction(), as in deleteLicense.
        SupportSQLiteStatement _stmt = this.__preparedStmtOfUpdateLicenseInfo.acquire();
        // algorithm and salt go through bindString with no null branch, unlike licenseId, so only
        // non-null values for them are handled by this code; licenseId is bound last, at index 3,
        // even though it is the first method argument.
        _stmt.bindString(1, algorithm);
        _stmt.bindString(2, salt);
        if (licenseId == null) {
            _stmt.bindNull(3);
        } else {
            _stmt.bindString(3, licenseId);
        }
        this.__db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfUpdateLicenseInfo.release(_stmt);
        }
    }

    @Override
    public void updateFileType(String licenseId, String fileType) {
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = this.__preparedStmtOfUpdateFileType.acquire();
        // Argument order here is the reverse of the signature: fileType takes index 1 and may be
        // null, while licenseId takes index 2 and has no null branch.
        if (fileType == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, fileType);
        }
        _stmt.bindString(2, licenseId);
        this.__db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfUpdateFileType.release(_stmt);
        }
    }

    @Override
    public void deleteAll() {
        this.__db.assertNotSuspendingTransaction();
        // No parameters are bound; the statement runs exactly as acquired.
        SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteAll.acquire();
        this.__db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfDeleteAll.release(_stmt);
        }
    }

    @Override
    public void deleteExpired(long now) {
        this.__db.assertNotSuspendingTransaction();
        // now is bound before __db.beginTransaction(), so the row set it selects is fixed before execution
        // starts.
        SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteExpired.acquire();
        // now is the only bound value; which rows count as expired relative to it is decided by
        // the statement's own SQL.
        _stmt.bindLong(1, now);
        this.__db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfDeleteExpired.release(_stmt);
        }
    }

    @Override
    public License getLicense(String licenseId) {
        // Taken from Room's query pool with an argument count of 1, matching the single
        // placeholder; release() in the inner finally returns it to the pool.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM licenses WHERE license_id == ?", 1);
        // A null licenseId binds NULL, and license_id == NULL is never true in SQL, so no row
        // comes back and the method returns null.
        if (licenseId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, licenseId);
        }
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // The cursor is opened only after __db.beginTransaction(), and it is closed before __db.endTransaction() runs.
            Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
            try {
                // Column positions are looked up by name on each call, so the table's column order
                // does not matter; getColumnIndexOrThrow throws if any of these 18 names is
                // absent, before any row is read.
                int _cursorIndexOfLicenseId = CursorUtil.getColumnIndexOrThrow(_cursor, "license_id");
                int _cursorIndexOfAuthorName = CursorUtil.getColumnIndexOrThrow(_cursor, "author_name");
                int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "content_type");
                int _cursorIndexOfContentId = CursorUtil.getColumnIndexOrThrow(_cursor, "content_id");
                int _cursorIndexOfCoverImage = CursorUtil.getColumnIndexOrThrow(_cursor, "cover_image");
                int _cursorIndexOfVideoDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "video_duration");
                int _cursorIndexOfMediaLength = CursorUtil.getColumnIndexOrThrow(_cursor, "media_length");
                int _cursorIndexOfExpireDate = CursorUtil.getColumnIndexOrThrow(_cursor, "expire_date");
                int _cursorIndexOfRentTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "rent_timestamp");
                int _cursorIndexOfFileType = CursorUtil.getColumnIndexOrThrow(_cursor, "file_type");
                int _cursorIndexOfLicenceType = CursorUtil.getColumnIndexOrThrow(_cursor, "licence_type");
                int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
                int _cursorIndexOfAlgorithm = CursorUtil.getColumnIndexOrThrow(_cursor, "algorithm");
                int _cursorIndexOfSalt = CursorUtil.getColumnIndexOrThrow(_cursor, "salt");
                int _cursorIndexOfDownloadTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "download_timestamp");
                int _cursorIndexOfLastReading = CursorUtil.getColumnIndexOrThrow(_cursor, "last_reading");
                int _cursorIndexOfProgression = CursorUtil.getColumnIndexOrThrow(_cursor, "progression");
                int _cursorIndexOfContentStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "content_status");
                // Stays null when no row matches, which is how a caller sees a missing license.
                License _result = null;
                // moveToFirst maps only the first row; the query has no LIMIT, so if several rows
                // share one license_id only the first one returned is used.
                if (_cursor.moveToFirst()) {
                    String _tmpLicenseId = _cursor.isNull(_cursorIndexOfLicenseId) ? null : _cursor.getString(_cursorIndexOfLicenseId);
                    String _tmpAuthorName = _cursor.isNull(_cursorIndexOfAuthorName) ? null : _cursor.getString(_cursorIndexOfAuthorName);
                    String _tmpContentType = _cursor.isNull(_cursorIndexOfContentType) ? null : _cursor.getString(_cursorIndexOfContentType);
                    String _tmpContentId = _cursor.isNull(_cursorIndexOfContentId) ? null : _cursor.getString(_cursorIndexOfContentId);
                    String _tmpCoverImage = _cursor.isNull(_cursorIndexOfCoverImage) ? null : _cursor.getString(_cursorIndexOfCoverImage);
                    String _tmpVideoDuration = _cursor.isNull(_cursorIndexOfVideoDuration) ? null : _cursor.getString(_cursorIndexOfVideoDuration);
                    // The long columns are read with getLong and no isNull check, so these License
                    // fields are never null.
                    long _tmpMediaLength = _cursor.getLong(_cursorIndexOfMediaLength);
                    long _tmpExpireDate = _cursor.getLong(_cursorIndexOfExpireDate);
                    long _tmpRentTimestamp = _cursor.getLong(_cursorIndexOfRentTimestamp);
                    String _tmpFileType = _cursor.isNull(_cursorIndexOfFileType) ? null : _cursor.getString(_cursorIndexOfFileType);
                    String _tmpLicenceType = _cursor.isNull(_cursorIndexOfLicenceType) ? null : _cursor.getString(_cursorIndexOfLicenceType);
                    String _tmpTitle = _cursor.isNull(_cursorIndexOfTitle) ? null : _cursor.getString(_cursorIndexOfTitle);
                    String _tmpAlgorithm = _cursor.isNull(_cursorIndexOfAlgorithm) ? null : _cursor.getString(_cursorIndexOfAlgorithm);
                    // Salt, download_timestamp, last_reading, progression and content_status are
                    // read inline as arguments, evaluated left to right; the 18 arguments must
                    // stay in the License constructor's order, because adjacent String values
                    // would swap silently.
                    _result = new License(_tmpLicenseId, _tmpAuthorName, _tmpContentType, _tmpContentId, _tmpCoverImage, _tmpVideoDuration, _tmpMediaLength, _tmpExpireDate, _tmpRentTimestamp, _tmpFileType, _tmpLicenceType, _tmpTitle, _tmpAlgorithm, _cursor.isNull(_cursorIndexOfSalt) ? null : _cursor.getString(_cursorIndexOfSalt), _cursor.getLong(_cursorIndexOfDownloadTimestamp), _cursor.getLong(_cursorIndexOfLastReading), _cursor.getFloat(_cursorIndexOfProgression), _cursor.isNull(_cursorIndexOfContentStatus) ? null : _cursor.getString(_cursorIndexOfContentStatus));
                }
                // Reached only after the row has been mapped. An exception while mapping skips
                // this call but still reaches __db.endTransaction() in the outer finally.
                this.__db.setTransactionSuccessful();
                return _result;
            } finally {
                // This inner finally closes the cursor and calls _statement.release() before __db.endTransaction()
                // runs in the outer finally, on both the normal and the exception path.
                _cursor.close();
                _statement.release();
            }
        } finally {
            // Runs after the inner finally has closed the cursor; when setTransactionSuccessful
            // was skipped by an exception, the read transaction ends as failed and the table is
            // unchanged.
            this.__db.endTransaction();
        }
    }

    @Override
    public License getLicenseByContentId(String contentId) {
        // LIMIT 1 caps the result at one row; with several licenses for the same content_id there
        // is no ORDER BY, so which one is returned is up to SQLite.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM licenses WHERE content_id == ? LIMIT 1 ", 1);
        // A null contentId binds NULL, which == never matches, giving a null result.
        if (contentId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, contentId);
        }
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // The cursor is not copied (false) and has no cancellation signal (null); the mapping
            // below is the same as in getLicense.
            Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
            try {
                int _cursorIndexOfLicenseId = CursorUtil.getColumnIndexOrThrow(_cursor, "license_id");
                int _cursorIndexOfAuthorName = CursorUtil.getColumnIndexOrThrow(_cursor, "author_name");
                int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "content_type");
                int _cursorIndexOfContentId = CursorUtil.getColumnIndexOrThrow(_cursor, "content_id");
                int _cursorIndexOfCoverImage = CursorUtil.getColumnIndexOrThrow(_cursor, "cover_image");
                int _cursorIndexOfVideoDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "video_duration");
                int _cursorIndexOfMediaLength = CursorUtil.getColumnIndexOrThrow(_cursor, "media_length");
                int _cursorIndexOfExpireDate = CursorUtil.getColumnIndexOrThrow(_cursor, "expire_date");
                int _cursorIndexOfRentTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "rent_timestamp");
                int _cursorIndexOfFileType = CursorUtil.getColumnIndexOrThrow(_cursor, "file_type");
                int _cursorIndexOfLicenceType = CursorUtil.getColumnIndexOrThrow(_cursor, "licence_type");
                int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
                int _cursorIndexOfAlgorithm = CursorUtil.getColumnIndexOrThrow(_cursor, "algorithm");
                int _cursorIndexOfSalt = CursorUtil.getColumnIndexOrThrow(_cursor, "salt");
                int _cursorIndexOfDownloadTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "download_timestamp");
                int _cursorIndexOfLastReading = CursorUtil.getColumnIndexOrThrow(_cursor, "last_reading");
                int _cursorIndexOfProgression = CursorUtil.getColumnIndexOrThrow(_cursor, "progression");
                int _cursorIndexOfContentStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "content_status");
                License _result = null;
                if (_cursor.moveToFirst()) {
                    String _tmpLicenseId = _cursor.isNull(_cursorIndexOfLicenseId) ? null : _cursor.getString(_cursorIndexOfLicenseId);
                    String _tmpAuthorName = _cursor.isNull(_cursorIndexOfAuthorName) ? null : _cursor.getString(_cursorIndexOfAuthorName);
                    String _tmpContentType = _cursor.isNull(_cursorIndexOfContentType) ? null : _cursor.getString(_cursorIndexOfContentType);
                    String _tmpContentId = _cursor.isNull(_cursorIndexOfContentId) ? null : _cursor.getString(_cursorIndexOfContentId);
                    String _tmpCoverImage = _cursor.isNull(_cursorIndexOfCoverImage) ? null : _cursor.getString(_cursorIndexOfCoverImage);
                    String _tmpVideoDuration = _cursor.isNull(_cursorIndexOfVideoDuration) ? null : _cursor.getString(_cursorIndexOfVideoDuration);
                    long _tmpMediaLength = _cursor.getLong(_cursorIndexOfMediaLength);
                    long _tmpExpireDate = _cursor.getLong(_cursorIndexOfExpireDate);
                    long _tmpRentTimestamp = _cursor.getLong(_cursorIndexOfRentTimestamp);
                    String _tmpFileType = _cursor.isNull(_cursorIndexOfFileType) ? null : _cursor.getString(_cursorIndexOfFileType);
                    String _tmpLicenceType = _cursor.isNull(_cursorIndexOfLicenceType) ? null : _cursor.getString(_cursorIndexOfLicenceType);
                    String _tmpTitle = _cursor.isNull(_cursorIndexOfTitle) ? null : _cursor.getString(_cursorIndexOfTitle);
                    String _tmpAlgorithm = _cursor.isNull(_cursorIndexOfAlgorithm) ? null : _cursor.getString(_cursorIndexOfAlgorithm);
                    _result = new License(_tmpLicenseId, _tmpAuthorName, _tmpContentType, _tmpContentId, _tmpCoverImage, _tmpVideoDuration, _tmpMediaLength, _tmpExpireDate, _tmpRentTimestamp, _tmpFileType, _tmpLicenceType, _tmpTitle, _tmpAlgorithm, _cursor.isNull(_cursorIndexOfSalt) ? null : _cursor.getString(_cursorIndexOfSalt), _cursor.getLong(_cursorIndexOfDownloadTimestamp), _cursor.getLong(_cursorIndexOfLastReading), _cursor.getFloat(_cursorIndexOfProgression), _cursor.isNull(_cursorIndexOfContentStatus) ? null : _cursor.getString(_cursorIndexOfContentStatus));
                }
                // Marked successful only after mapping, so an exception while reading a column
                // ends the transaction without success.
                this.__db.setTransactionSuccessful();
                return _result;
            } finally {
                _cursor.close();
                _statement.release();
            }
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public LiveData<List<License>> getActiveAudioBooks(long timestamp) {
        // The expiry comparison is strict: with timestamp 1000, a row with expire_date 1000 is
        // left out and one with 1001 is kept.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM licenses WHERE content_type == 'audioBook' AND expire_date > ? ", 1);
        // The timestamp is bound once, when the LiveData is created; the callable receives the
        // bound query and this DAO, not the timestamp itself.
        _statement.bindLong(1, timestamp);
        // Observable query, re-run when the licenses table changes
        return this.__db.getInvalidationTracker().createLiveData(new String[]{"licenses"}, false, new LicenseListQuery(this, _statement));
    }

    @Override
    public LiveData<List<License>> getActiveEbooks(long timestamp) {
        // The OR is parenthesised so content_type == 'ebook' applies to both branches; a 'Sample'
        // row is listed whatever its expire_date, so expire_date 0 with timestamp 1000 is still
        // included, while any other row needs expire_date above timestamp.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM licenses WHERE content_type == 'ebook' AND (licence_type == 'Sample' OR expire_date > ?) ", 1);
        // Bound once at creation, as in getActiveAudioBooks; re-runs go through
        // ContentRowsCallableB.
        _statement.bindLong(1, timestamp);
        // Observable query, re-run when the licenses table changes
        return this.__db.getInvalidationTracker().createLiveData(new String[]{"licenses"}, false, new ContentRowsCallableB(this, _statement));
    }

    @Override
    public LiveData<List<License>> getActiveMagazines(long timestamp) {
        // Same filter shape as getActiveEbooks with 'magazine'; without the parentheses AND would
        // bind tighter than OR, and Sample rows of every content type would match.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM licenses WHERE content_type == 'magazine' AND (licence_type == 'Sample' OR expire_date > ?) ", 1);
        _statement.bindLong(1, timestamp);
        // Observable query, re-run when the licenses table changes
        return this.__db.getInvalidationTracker().createLiveData(new String[]{"licenses"}, false, new ContentRowsCallableD(this, _statement));
    }

    @Override
    public LiveData<List<License>> getActiveVideos(long timestamp) {
        // Video rows get no Sample exception: a Sample video with expire_date at or below
        // timestamp is excluded, as for audio books.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM licenses WHERE content_type == 'video' AND expire_date > ? ", 1);
        _statement.bindLong(1, timestamp);
        // Observable query, re-run when the licenses table changes
        return this.__db.getInvalidationTracker().createLiveData(new String[]{"licenses"}, false, new ContentRowsCallableC(this, _statement));
    }

    /**
     * Takes no argument, so the query is acquired with count 0 and nothing is bound. Rows need
     * both last_reading and download_timestamp above 0, are sorted newest last_reading first and
     * capped at five; last_reading values 300, 0 and 100 yield 300 then 100.
     */
    @Override
    public LiveData<List<License>> getRecentlyRead() {
        // Observable query, re-run when the licenses table changes
        return this.__db.getInvalidationTracker().createLiveData(new String[]{"licenses"}, false, new ContentRowsCallable(this, RoomSQLiteQuery.acquire("SELECT * FROM licenses WHERE last_reading > 0 AND download_timestamp > 0 ORDER BY last_reading DESC LIMIT 5 ", 0)));
    }

    @Override
    public ArrayList<License> getAllLicenses() {
        // No filter and no ORDER BY, so every row is returned in whatever order SQLite produces.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM licenses ", 0);
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
            try {
                int _cursorIndexOfLicenseId = CursorUtil.getColumnIndexOrThrow(_cursor, "license_id");
                int _cursorIndexOfAuthorName = CursorUtil.getColumnIndexOrThrow(_cursor, "author_name");
                int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "content_type");
                int _cursorIndexOfContentId = CursorUtil.getColumnIndexOrThrow(_cursor, "content_id");
                int _cursorIndexOfCoverImage = CursorUtil.getColumnIndexOrThrow(_cursor, "cover_image");
                int _cursorIndexOfVideoDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "video_duration");
                int _cursorIndexOfMediaLength = CursorUtil.getColumnIndexOrThrow(_cursor, "media_length");
                int _cursorIndexOfExpireDate = CursorUtil.getColumnIndexOrThrow(_cursor, "expire_date");
                int _cursorIndexOfRentTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "rent_timestamp");
                int _cursorIndexOfFileType = CursorUtil.getColumnIndexOrThrow(_cursor, "file_type");
                int _cursorIndexOfLicenceType = CursorUtil.getColumnIndexOrThrow(_cursor, "licence_type");
                int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
                int _cursorIndexOfAlgorithm = CursorUtil.getColumnIndexOrThrow(_cursor, "algorithm");
                int _cursorIndexOfSalt = CursorUtil.getColumnIndexOrThrow(_cursor, "salt");
                int _cursorIndexOfDownloadTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "download_timestamp");
                int _cursorIndexOfLastReading = CursorUtil.getColumnIndexOrThrow(_cursor, "last_reading");
                int _cursorIndexOfProgression = CursorUtil.getColumnIndexOrThrow(_cursor, "progression");
                int _cursorIndexOfContentStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "content_status");
                // getCount sizes the list up front; an empty table gives an empty list, never
                // null, unlike the single-row getters.
                ArrayList<License> _result = new ArrayList<>(_cursor.getCount());
                // moveToNext starts from the position before the first row and visits each row
                // once; the per-row mapping matches getLicense but keeps every column in a local
                // first.
                while (_cursor.moveToNext()) {
                    String _tmpLicenseId = _cursor.isNull(_cursorIndexOfLicenseId) ? null : _cursor.getString(_cursorIndexOfLicenseId);
                    String _tmpAuthorName = _cursor.isNull(_cursorIndexOfAuthorName) ? null : _cursor.getString(_cursorIndexOfAuthorName);
                    String _tmpContentType = _cursor.isNull(_cursorIndexOfContentType) ? null : _cursor.getString(_cursorIndexOfContentType);
                    String _tmpContentId = _cursor.isNull(_cursorIndexOfContentId) ? null : _cursor.getString(_cursorIndexOfContentId);
                    String _tmpCoverImage = _cursor.isNull(_cursorIndexOfCoverImage) ? null : _cursor.getString(_cursorIndexOfCoverImage);
                    String _tmpVideoDuration = _cursor.isNull(_cursorIndexOfVideoDuration) ? null : _cursor.getString(_cursorIndexOfVideoDuration);
                    long _tmpMediaLength = _cursor.getLong(_cursorIndexOfMediaLength);
                    long _tmpExpireDate = _cursor.getLong(_cursorIndexOfExpireDate);
                    long _tmpRentTimestamp = _cursor.getLong(_cursorIndexOfRentTimestamp);
                    String _tmpFileType = _cursor.isNull(_cursorIndexOfFileType) ? null : _cursor.getString(_cursorIndexOfFileType);
                    String _tmpLicenceType = _cursor.isNull(_cursorIndexOfLicenceType) ? null : _cursor.getString(_cursorIndexOfLicenceType);
                    String _tmpTitle = _cursor.isNull(_cursorIndexOfTitle) ? null : _cursor.getString(_cursorIndexOfTitle);
                    String _tmpAlgorithm = _cursor.isNull(_cursorIndexOfAlgorithm) ? null : _cursor.getString(_cursorIndexOfAlgorithm);
                    String _tmpSalt = _cursor.isNull(_cursorIndexOfSalt) ? null : _cursor.getString(_cursorIndexOfSalt);
                    long _tmpDownloadTimestamp = _cursor.getLong(_cursorIndexOfDownloadTimestamp);
                    long _tmpLastReading = _cursor.getLong(_cursorIndexOfLastReading);
                    float _tmpProgression = _cursor.getFloat(_cursorIndexOfProgression);
                    _result.add(new License(_tmpLicenseId, _tmpAuthorName, _tmpContentType, _tmpContentId, _tmpCoverImage, _tmpVideoDuration, _tmpMediaLength, _tmpExpireDate, _tmpRentTimestamp, _tmpFileType, _tmpLicenceType, _tmpTitle, _tmpAlgorithm, _tmpSalt, _tmpDownloadTimestamp, _tmpLastReading, _tmpProgression, _cursor.isNull(_cursorIndexOfContentStatus) ? null : _cursor.getString(_cursorIndexOfContentStatus)));
                }
                // Reached only after every row has been mapped; an exception on any row discards
                // the partial list, and the transaction ends without success.
                this.__db.setTransactionSuccessful();
                return _result;
            } finally {
                _cursor.close();
                _statement.release();
            }
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public ArrayList<License> getRentedLicenses() {
        // Only rows whose licence_type equals 'Rent' are returned, and expire_date is not checked,
        // so a rental whose expire_date has passed is still included.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM licenses WHERE licence_type == 'Rent' ", 0);
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
            try {
                int _cursorIndexOfLicenseId = CursorUtil.getColumnIndexOrThrow(_cursor, "license_id");
                int _cursorIndexOfAuthorName = CursorUtil.getColumnIndexOrThrow(_cursor, "author_name");
                int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "content_type");
                int _cursorIndexOfContentId = CursorUtil.getColumnIndexOrThrow(_cursor, "content_id");
                int _cursorIndexOfCoverImage = CursorUtil.getColumnIndexOrThrow(_cursor, "cover_image");
                int _cursorIndexOfVideoDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "video_duration");
                int _cursorIndexOfMediaLength = CursorUtil.getColumnIndexOrThrow(_cursor, "media_length");
                int _cursorIndexOfExpireDate = CursorUtil.getColumnIndexOrThrow(_cursor, "expire_date");
                int _cursorIndexOfRentTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "rent_timestamp");
                int _cursorIndexOfFileType = CursorUtil.getColumnIndexOrThrow(_cursor, "file_type");
                int _cursorIndexOfLicenceType = CursorUtil.getColumnIndexOrThrow(_cursor, "licence_type");
                int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
                int _cursorIndexOfAlgorithm = CursorUtil.getColumnIndexOrThrow(_cursor, "algorithm");
                int _cursorIndexOfSalt = CursorUtil.getColumnIndexOrThrow(_cursor, "salt");
                int _cursorIndexOfDownloadTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "download_timestamp");
                int _cursorIndexOfLastReading = CursorUtil.getColumnIndexOrThrow(_cursor, "last_reading");
                int _cursorIndexOfProgression = CursorUtil.getColumnIndexOrThrow(_cursor, "progression");
                int _cursorIndexOfContentStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "content_status");
                // As in getAllLicenses, no matching row yields an empty list rather than null.
                ArrayList<License> _result = new ArrayList<>(_cursor.getCount());
                while (_cursor.moveToNext()) {
                    String _tmpLicenseId = _cursor.isNull(_cursorIndexOfLicenseId) ? null : _cursor.getString(_cursorIndexOfLicenseId);
                    String _tmpAuthorName = _cursor.isNull(_cursorIndexOfAuthorName) ? null : _cursor.getString(_cursorIndexOfAuthorName);
                    String _tmpContentType = _cursor.isNull(_cursorIndexOfContentType) ? null : _cursor.getString(_cursorIndexOfContentType);
                    String _tmpContentId = _cursor.isNull(_cursorIndexOfContentId) ? null : _cursor.getString(_cursorIndexOfContentId);
                    String _tmpCoverImage = _cursor.isNull(_cursorIndexOfCoverImage) ? null : _cursor.getString(_cursorIndexOfCoverImage);
                    String _tmpVideoDuration = _cursor.isNull(_cursorIndexOfVideoDuration) ? null : _cursor.getString(_cursorIndexOfVideoDuration);
                    long _tmpMediaLength = _cursor.getLong(_cursorIndexOfMediaLength);
                    long _tmpExpireDate = _cursor.getLong(_cursorIndexOfExpireDate);
                    long _tmpRentTimestamp = _cursor.getLong(_cursorIndexOfRentTimestamp);
                    String _tmpFileType = _cursor.isNull(_cursorIndexOfFileType) ? null : _cursor.getString(_cursorIndexOfFileType);
                    String _tmpLicenceType = _cursor.isNull(_cursorIndexOfLicenceType) ? null : _cursor.getString(_cursorIndexOfLicenceType);
                    String _tmpTitle = _cursor.isNull(_cursorIndexOfTitle) ? null : _cursor.getString(_cursorIndexOfTitle);
                    String _tmpAlgorithm = _cursor.isNull(_cursorIndexOfAlgorithm) ? null : _cursor.getString(_cursorIndexOfAlgorithm);
                    String _tmpSalt = _cursor.isNull(_cursorIndexOfSalt) ? null : _cursor.getString(_cursorIndexOfSalt);
                    long _tmpDownloadTimestamp = _cursor.getLong(_cursorIndexOfDownloadTimestamp);
                    long _tmpLastReading = _cursor.getLong(_cursorIndexOfLastReading);
                    float _tmpProgression = _cursor.getFloat(_cursorIndexOfProgression);
                    _result.add(new License(_tmpLicenseId, _tmpAuthorName, _tmpContentType, _tmpContentId, _tmpCoverImage, _tmpVideoDuration, _tmpMediaLength, _tmpExpireDate, _tmpRentTimestamp, _tmpFileType, _tmpLicenceType, _tmpTitle, _tmpAlgorithm, _tmpSalt, _tmpDownloadTimestamp, _tmpLastReading, _tmpProgression, _cursor.isNull(_cursorIndexOfContentStatus) ? null : _cursor.getString(_cursorIndexOfContentStatus)));
                }
                // Same order as the other reads: marked successful, then the inner finally closes
                // the cursor and releases the query before endTransaction runs.
                this.__db.setTransactionSuccessful();
                return _result;
            } finally {
                _cursor.close();
                _statement.release();
            }
        } finally {
            this.__db.endTransaction();
        }
    }
}
