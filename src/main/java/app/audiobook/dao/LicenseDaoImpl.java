package app.audiobook.dao;

import android.database.Cursor;

import java.util.ArrayList;

import app.audiobook2.License;

import statements.LicenseInsertionAdapter;
import statements.UpdateExpireDateStatement;
import statements.UpdateTimestampStatement;

import th.or.evtetix.tkread.room.AppDatabase_Impl;

/* Data access for the licenses table, written against Room's minified API. */
public final class LicenseDaoImpl implements LicenseDao {
    /**
     * All of these are built once, in the constructor, and the same instances are shared by every
     * call on this DAO.
     */
    public final AppDatabase_Impl __db;
    public final LicenseInsertionAdapter __insertionAdapterOfLicense;
    public final LicenseUpdateStatement __preparedStmtOfInsertLicense;
    public final LicenseDeleteStatement __preparedStmtOfDeleteLicense;
    public final UpdateExpireDateStatement __preparedStmtOfUpdateExpireDate;
    public final UpdateTimestampStatement __preparedStmtOfUpdateTimestamp;
    public final LicenseSaltUpdateStatement __preparedStmtOfUpdateLicenseInfo;
    public final LicenseStatusUpdateStatement __preparedStmtOfUpdateFileType;
    public final LicenseDeleteAllStatement __preparedStmtOfDeleteAll;
    public final LicenseExpiredDeleteStatement __preparedStmtOfDeleteExpired;

    public LicenseDaoImpl(AppDatabase_Impl __db2) {
        this.__db = __db2;
        this.__insertionAdapterOfLicense = new LicenseInsertionAdapter(__db2, 1);
        this.__preparedStmtOfInsertLicense = new LicenseUpdateStatement(__db2);
        this.__preparedStmtOfDeleteLicense = new LicenseDeleteStatement(__db2);
        this.__preparedStmtOfUpdateExpireDate = new UpdateExpireDateStatement(__db2, 1);
        this.__preparedStmtOfUpdateTimestamp = new UpdateTimestampStatement(__db2, 1);
        this.__preparedStmtOfUpdateLicenseInfo = new LicenseSaltUpdateStatement(__db2);
        this.__preparedStmtOfUpdateFileType = new LicenseStatusUpdateStatement(__db2);
        this.__preparedStmtOfDeleteAll = new LicenseDeleteAllStatement(__db2);
        this.__preparedStmtOfDeleteExpired = new LicenseExpiredDeleteStatement(__db2);
    }

    @Override
    public void saveLicense(License license) {
        // __db.n() is reached only if the write did not throw, while __db.j() in finally runs on
        // both paths. Each __db.c() here therefore has exactly one matching __db.j().
        this.__db.b();
        this.__db.c();
        try {
            this.__insertionAdapterOfLicense.e(license);
            this.__db.n();
        } finally {
            this.__db.j();
        }
    }

    @Override
    public void insertLicense(License entity) {
        this.__db.b();
        this.__db.c();
        try {
            this.__preparedStmtOfInsertLicense.e(entity);
            this.__db.n();
        } finally {
            this.__db.j();
        }
    }

    @Override
    public void deleteLicense(String licenseId) {
        this.__db.b();
        // The statement comes from a field shared by all calls. It is handed back with c() in the
        // finally block, after __db.j(), whether o() throws or not.
        v0.f_2 _stmt = this.__preparedStmtOfDeleteLicense.a();
        if (licenseId == null) {
            _stmt.v(1);
        } else {
            _stmt.l(1, licenseId);
        }
        this.__db.c();
        try {
            _stmt.o();
            this.__db.n();
        } finally {
            this.__db.j();
            this.__preparedStmtOfDeleteLicense.c(_stmt);
        }
    }

    @Override
    public void updateExpireDate(long timestamp, String licenseId) {
        this.__db.b();
        // The statement is taken and its parameters set before __db.c(). A failure during that
        // setup never reaches the try block, so neither __db.j() nor the hand-back runs for it.
        v0.f_2 _stmt = this.__preparedStmtOfUpdateExpireDate.a();
        _stmt.E(timestamp, 1);
        if (licenseId == null) {
            _stmt.v(2);
        } else {
            _stmt.l(2, licenseId);
        }
        this.__db.c();
        try {
            _stmt.o();
            this.__db.n();
        } finally {
            this.__db.j();
            this.__preparedStmtOfUpdateExpireDate.c(_stmt);
        }
    }

    @Override
    public void updateTimestamp(long timestamp, String licenseId) {
        this.__db.b();
        v0.f_2 _stmt = this.__preparedStmtOfUpdateTimestamp.a();
        _stmt.E(timestamp, 1);
        if (licenseId == null) {
            _stmt.v(2);
        } else {
            _stmt.l(2, licenseId);
        }
        this.__db.c();
        try {
            _stmt.o();
            this.__db.n();
        } finally {
            this.__db.j();
            this.__preparedStmtOfUpdateTimestamp.c(_stmt);
        }
    }

    @Override
    public void updateLicenseInfo(String licenseId, String algorithm, String salt) {
        this.__db.b();
        // The statement is handed back in the finally block after __db.j(), as in deleteLicense.
        v0.f_2 _stmt = this.__preparedStmtOfUpdateLicenseInfo.a();
        _stmt.l(1, algorithm);
        _stmt.l(2, salt);
        if (licenseId == null) {
            _stmt.v(3);
        } else {
            _stmt.l(3, licenseId);
        }
        this.__db.c();
        try {
            _stmt.o();
            this.__db.n();
        } finally {
            this.__db.j();
            this.__preparedStmtOfUpdateLicenseInfo.c(_stmt);
        }
    }

    @Override
    public void updateFileType(String licenseId, String fileType) {
        this.__db.b();
        // Parameter 1 carries fileType and parameter 2 carries licenseId, the reverse of the order
        // of this method's own parameters.
        v0.f_2 _stmt = this.__preparedStmtOfUpdateFileType.a();
        if (fileType == null) {
            _stmt.v(1);
        } else {
            _stmt.l(1, fileType);
        }
        _stmt.l(2, licenseId);
        this.__db.c();
        try {
            _stmt.o();
            this.__db.n();
        } finally {
            this.__db.j();
            this.__preparedStmtOfUpdateFileType.c(_stmt);
        }
    }

    @Override
    public void deleteAll() {
        this.__db.b();
        // There is nothing to bind, so the statement runs as taken from its holder.
        v0.f_2 _stmt = this.__preparedStmtOfDeleteAll.a();
        this.__db.c();
        try {
            _stmt.o();
            this.__db.n();
        } finally {
            this.__db.j();
            this.__preparedStmtOfDeleteAll.c(_stmt);
        }
    }

    @Override
    public void deleteExpired(long now) {
        this.__db.b();
        // now is bound before __db.c(), so the row set it selects is fixed before execution
        // starts.
        v0.f_2 _stmt = this.__preparedStmtOfDeleteExpired.a();
        _stmt.E(now, 1);
        this.__db.c();
        try {
            _stmt.o();
            this.__db.n();
        } finally {
            this.__db.j();
            this.__preparedStmtOfDeleteExpired.c(_stmt);
        }
    }

    @Override
    public License getLicense(String licenseId) {
        // The 1 matches the single ? placeholder in the SQL. The queries with no placeholder pass
        // 0.
        r0.p_2 _statement = r0.p_2.m(1, "SELECT * FROM licenses WHERE license_id == ?");
        if (licenseId == null) {
            _statement.v(1);
        } else {
            _statement.l(1, licenseId);
        }
        this.__db.b();
        this.__db.c();
        try {
            // The cursor is opened only after __db.c(), and it is closed before __db.j() runs.
            Cursor _cursor = Q7.a_2.d(this.__db, _statement);
            try {
                // Each index is looked up by column name once, before any row is read, so the
                // table's column order does not affect the mapping.
                int _cursorIndexOfLicenseId = X7.g_2.a(_cursor, "license_id");
                int _cursorIndexOfAuthorName = X7.g_2.a(_cursor, "author_name");
                int _cursorIndexOfContentType = X7.g_2.a(_cursor, "content_type");
                int _cursorIndexOfContentId = X7.g_2.a(_cursor, "content_id");
                int _cursorIndexOfCoverImage = X7.g_2.a(_cursor, "cover_image");
                int _cursorIndexOfVideoDuration = X7.g_2.a(_cursor, "video_duration");
                int _cursorIndexOfMediaLength = X7.g_2.a(_cursor, "media_length");
                int _cursorIndexOfExpireDate = X7.g_2.a(_cursor, "expire_date");
                int _cursorIndexOfRentTimestamp = X7.g_2.a(_cursor, "rent_timestamp");
                int _cursorIndexOfFileType = X7.g_2.a(_cursor, "file_type");
                int _cursorIndexOfLicenceType = X7.g_2.a(_cursor, "licence_type");
                int _cursorIndexOfTitle = X7.g_2.a(_cursor, "title");
                int _cursorIndexOfAlgorithm = X7.g_2.a(_cursor, "algorithm");
                int _cursorIndexOfSalt = X7.g_2.a(_cursor, "salt");
                int _cursorIndexOfDownloadTimestamp = X7.g_2.a(_cursor, "download_timestamp");
                int _cursorIndexOfLastReading = X7.g_2.a(_cursor, "last_reading");
                int _cursorIndexOfProgression = X7.g_2.a(_cursor, "progression");
                int _cursorIndexOfContentStatus = X7.g_2.a(_cursor, "content_status");
                License _result = null;
                // Only the first row is read. When no row matches, the method returns null rather
                // than throwing.
                if (_cursor.moveToFirst()) {
                    String _tmpLicenseId = _cursor.isNull(_cursorIndexOfLicenseId) ? null : _cursor.getString(_cursorIndexOfLicenseId);
                    String _tmpAuthorName = _cursor.isNull(_cursorIndexOfAuthorName) ? null : _cursor.getString(_cursorIndexOfAuthorName);
                    String _tmpContentType = _cursor.isNull(_cursorIndexOfContentType) ? null : _cursor.getString(_cursorIndexOfContentType);
                    String _tmpContentId = _cursor.isNull(_cursorIndexOfContentId) ? null : _cursor.getString(_cursorIndexOfContentId);
                    String _tmpCoverImage = _cursor.isNull(_cursorIndexOfCoverImage) ? null : _cursor.getString(_cursorIndexOfCoverImage);
                    String _tmpVideoDuration = _cursor.isNull(_cursorIndexOfVideoDuration) ? null : _cursor.getString(_cursorIndexOfVideoDuration);
                    // The numeric columns skip the isNull check used for strings, so a NULL here
                    // does not become a Java null; the primitive gets whatever the cursor returns
                    // for it.
                    long _tmpMediaLength = _cursor.getLong(_cursorIndexOfMediaLength);
                    long _tmpExpireDate = _cursor.getLong(_cursorIndexOfExpireDate);
                    long _tmpRentTimestamp = _cursor.getLong(_cursorIndexOfRentTimestamp);
                    String _tmpFileType = _cursor.isNull(_cursorIndexOfFileType) ? null : _cursor.getString(_cursorIndexOfFileType);
                    String _tmpLicenceType = _cursor.isNull(_cursorIndexOfLicenceType) ? null : _cursor.getString(_cursorIndexOfLicenceType);
                    String _tmpTitle = _cursor.isNull(_cursorIndexOfTitle) ? null : _cursor.getString(_cursorIndexOfTitle);
                    String _tmpAlgorithm = _cursor.isNull(_cursorIndexOfAlgorithm) ? null : _cursor.getString(_cursorIndexOfAlgorithm);
                    // Arguments must follow the order of License's constructor parameters. The
                    // same eighteen-column mapping is repeated in getLicense,
                    // getLicenseByContentId, getAllLicenses and getRentedLicenses, so a column
                    // change must be made in all four.
                    _result = new License(_tmpLicenseId, _tmpAuthorName, _tmpContentType, _tmpContentId, _tmpCoverImage, _tmpVideoDuration, _tmpMediaLength, _tmpExpireDate, _tmpRentTimestamp, _tmpFileType, _tmpLicenceType, _tmpTitle, _tmpAlgorithm, _cursor.isNull(_cursorIndexOfSalt) ? null : _cursor.getString(_cursorIndexOfSalt), _cursor.getLong(_cursorIndexOfDownloadTimestamp), _cursor.getLong(_cursorIndexOfLastReading), _cursor.getFloat(_cursorIndexOfProgression), _cursor.isNull(_cursorIndexOfContentStatus) ? null : _cursor.getString(_cursorIndexOfContentStatus));
                }
                // Reached only after the row has been mapped. An exception while mapping skips
                // this call but still reaches __db.j() in the outer finally.
                this.__db.n();
                return _result;
            } finally {
                // This inner finally closes the cursor and calls _statement.n() before __db.j()
                // runs in the outer finally, on both the normal and the exception path.
                _cursor.close();
                _statement.n();
            }
        } finally {
            this.__db.j();
        }
    }

    @Override
    public License getLicenseByContentId(String contentId) {
        // There is no ORDER BY, so when several licenses share a content_id, SQLite defines no
        // rule for which one LIMIT 1 keeps.
        r0.p_2 _statement = r0.p_2.m(1, "SELECT * FROM licenses WHERE content_id == ? LIMIT 1 ");
        if (contentId == null) {
            _statement.v(1);
        } else {
            _statement.l(1, contentId);
        }
        this.__db.b();
        this.__db.c();
        try {
            Cursor _cursor = Q7.a_2.d(this.__db, _statement);
            try {
                int _cursorIndexOfLicenseId = X7.g_2.a(_cursor, "license_id");
                int _cursorIndexOfAuthorName = X7.g_2.a(_cursor, "author_name");
                int _cursorIndexOfContentType = X7.g_2.a(_cursor, "content_type");
                int _cursorIndexOfContentId = X7.g_2.a(_cursor, "content_id");
                int _cursorIndexOfCoverImage = X7.g_2.a(_cursor, "cover_image");
                int _cursorIndexOfVideoDuration = X7.g_2.a(_cursor, "video_duration");
                int _cursorIndexOfMediaLength = X7.g_2.a(_cursor, "media_length");
                int _cursorIndexOfExpireDate = X7.g_2.a(_cursor, "expire_date");
                int _cursorIndexOfRentTimestamp = X7.g_2.a(_cursor, "rent_timestamp");
                int _cursorIndexOfFileType = X7.g_2.a(_cursor, "file_type");
                int _cursorIndexOfLicenceType = X7.g_2.a(_cursor, "licence_type");
                int _cursorIndexOfTitle = X7.g_2.a(_cursor, "title");
                int _cursorIndexOfAlgorithm = X7.g_2.a(_cursor, "algorithm");
                int _cursorIndexOfSalt = X7.g_2.a(_cursor, "salt");
                int _cursorIndexOfDownloadTimestamp = X7.g_2.a(_cursor, "download_timestamp");
                int _cursorIndexOfLastReading = X7.g_2.a(_cursor, "last_reading");
                int _cursorIndexOfProgression = X7.g_2.a(_cursor, "progression");
                int _cursorIndexOfContentStatus = X7.g_2.a(_cursor, "content_status");
                License _result = null;
                // If no row has this content_id, the method returns null.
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
                // As in getLicense, this is reached only once the row has been mapped without an
                // exception.
                this.__db.n();
                return _result;
            } finally {
                _cursor.close();
                _statement.n();
            }
        } finally {
            this.__db.j();
        }
    }

    @Override
    public r0.s_2 getActiveAudioBooks(long timestamp) {
        // The comparison is strict. With a timestamp of 1000, a row with expire_date 1000 is
        // already excluded and one with 1001 is kept. 'audioBook' must match content_type exactly,
        // including its case.
        r0.p_2 _statement = r0.p_2.m(1, "SELECT * FROM licenses WHERE content_type == 'audioBook' AND expire_date > ? ");
        // The cutoff is bound once, here, and nothing in this method binds it again. Re-runs
        // follow changes to the licenses table, so a row whose expire_date passes later stays in
        // the results until the table changes or this method is called again.
        _statement.E(timestamp, 1);
        // Observable query, re-run when the licenses table changes
        return this.__db.e.a(new String[]{"licenses"}, new LicenseListQuery(this, _statement));
    }

    @Override
    public r0.s_2 getActiveEbooks(long timestamp) {
        // Ebooks with licence_type 'Sample' are listed whatever their expire_date. Audiobooks and
        // videos have no such exception.
        r0.p_2 _statement = r0.p_2.m(1, "SELECT * FROM licenses WHERE content_type == 'ebook' AND (licence_type == 'Sample' OR expire_date > ?) ");
        _statement.E(timestamp, 1);
        // Observable query, re-run when the licenses table changes
        return this.__db.e.a(new String[]{"licenses"}, new ContentRowsCallableB(this, _statement));
    }

    @Override
    public r0.s_2 getActiveMagazines(long timestamp) {
        // Same rule as ebooks: 'Sample' magazines stay listed after expiry, and the cutoff is
        // bound once, as in getActiveAudioBooks.
        r0.p_2 _statement = r0.p_2.m(1, "SELECT * FROM licenses WHERE content_type == 'magazine' AND (licence_type == 'Sample' OR expire_date > ?) ");
        _statement.E(timestamp, 1);
        // Observable query, re-run when the licenses table changes
        return this.__db.e.a(new String[]{"licenses"}, new ContentRowsCallableD(this, _statement));
    }

    @Override
    public r0.s_2 getActiveVideos(long timestamp) {
        // Like audiobooks, videos have no 'Sample' exception, and the cutoff is fixed when the
        // method is called.
        r0.p_2 _statement = r0.p_2.m(1, "SELECT * FROM licenses WHERE content_type == 'video' AND expire_date > ? ");
        _statement.E(timestamp, 1);
        // Observable query, re-run when the licenses table changes
        return this.__db.e.a(new String[]{"licenses"}, new ContentRowsCallableC(this, _statement));
    }

    /**
     * Returns at most five rows, most recent last_reading first. Rows with last_reading 0 or
     * download_timestamp 0 are left out, and there is no expiry filter, so expired licenses can
     * appear.
     */
    @Override
    public r0.s_2 getRecentlyRead() {
        // Observable query, re-run when the licenses table changes
        return this.__db.e.a(new String[]{"licenses"}, new ContentRowsCallable(this, r0.p_2.m(0, "SELECT * FROM licenses WHERE last_reading > 0 AND download_timestamp > 0 ORDER BY last_reading DESC LIMIT 5 ")));
    }

    @Override
    public ArrayList<License> getAllLicenses() {
        // There is no WHERE clause, so every license is returned whatever its type or expiry.
        r0.p_2 _statement = r0.p_2.m(0, "SELECT * FROM licenses ");
        this.__db.b();
        this.__db.c();
        try {
            Cursor _cursor = Q7.a_2.d(this.__db, _statement);
            try {
                int _cursorIndexOfLicenseId = X7.g_2.a(_cursor, "license_id");
                int _cursorIndexOfAuthorName = X7.g_2.a(_cursor, "author_name");
                int _cursorIndexOfContentType = X7.g_2.a(_cursor, "content_type");
                int _cursorIndexOfContentId = X7.g_2.a(_cursor, "content_id");
                int _cursorIndexOfCoverImage = X7.g_2.a(_cursor, "cover_image");
                int _cursorIndexOfVideoDuration = X7.g_2.a(_cursor, "video_duration");
                int _cursorIndexOfMediaLength = X7.g_2.a(_cursor, "media_length");
                int _cursorIndexOfExpireDate = X7.g_2.a(_cursor, "expire_date");
                int _cursorIndexOfRentTimestamp = X7.g_2.a(_cursor, "rent_timestamp");
                int _cursorIndexOfFileType = X7.g_2.a(_cursor, "file_type");
                int _cursorIndexOfLicenceType = X7.g_2.a(_cursor, "licence_type");
                int _cursorIndexOfTitle = X7.g_2.a(_cursor, "title");
                int _cursorIndexOfAlgorithm = X7.g_2.a(_cursor, "algorithm");
                int _cursorIndexOfSalt = X7.g_2.a(_cursor, "salt");
                int _cursorIndexOfDownloadTimestamp = X7.g_2.a(_cursor, "download_timestamp");
                int _cursorIndexOfLastReading = X7.g_2.a(_cursor, "last_reading");
                int _cursorIndexOfProgression = X7.g_2.a(_cursor, "progression");
                int _cursorIndexOfContentStatus = X7.g_2.a(_cursor, "content_status");
                // The list is presized from the row count. An empty table gives an empty list,
                // never null.
                ArrayList<License> _result = new ArrayList<>(_cursor.getCount());
                // A fresh cursor sits before the first row, so moveToNext visits every row,
                // including the first.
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
                // Reached only after every row has been added, so a failure partway through skips
                // it.
                this.__db.n();
                return _result;
            } finally {
                _cursor.close();
                _statement.n();
            }
        } finally {
            this.__db.j();
        }
    }

    @Override
    public ArrayList<License> getRentedLicenses() {
        // The match on 'Rent' is exact and there is no expire_date filter, so expired rentals are
        // returned too.
        r0.p_2 _statement = r0.p_2.m(0, "SELECT * FROM licenses WHERE licence_type == 'Rent' ");
        this.__db.b();
        this.__db.c();
        try {
            Cursor _cursor = Q7.a_2.d(this.__db, _statement);
            try {
                int _cursorIndexOfLicenseId = X7.g_2.a(_cursor, "license_id");
                int _cursorIndexOfAuthorName = X7.g_2.a(_cursor, "author_name");
                int _cursorIndexOfContentType = X7.g_2.a(_cursor, "content_type");
                int _cursorIndexOfContentId = X7.g_2.a(_cursor, "content_id");
                int _cursorIndexOfCoverImage = X7.g_2.a(_cursor, "cover_image");
                int _cursorIndexOfVideoDuration = X7.g_2.a(_cursor, "video_duration");
                int _cursorIndexOfMediaLength = X7.g_2.a(_cursor, "media_length");
                int _cursorIndexOfExpireDate = X7.g_2.a(_cursor, "expire_date");
                int _cursorIndexOfRentTimestamp = X7.g_2.a(_cursor, "rent_timestamp");
                int _cursorIndexOfFileType = X7.g_2.a(_cursor, "file_type");
                int _cursorIndexOfLicenceType = X7.g_2.a(_cursor, "licence_type");
                int _cursorIndexOfTitle = X7.g_2.a(_cursor, "title");
                int _cursorIndexOfAlgorithm = X7.g_2.a(_cursor, "algorithm");
                int _cursorIndexOfSalt = X7.g_2.a(_cursor, "salt");
                int _cursorIndexOfDownloadTimestamp = X7.g_2.a(_cursor, "download_timestamp");
                int _cursorIndexOfLastReading = X7.g_2.a(_cursor, "last_reading");
                int _cursorIndexOfProgression = X7.g_2.a(_cursor, "progression");
                int _cursorIndexOfContentStatus = X7.g_2.a(_cursor, "content_status");
                ArrayList<License> _result = new ArrayList<>(_cursor.getCount());
                // The cursor starts before the first row, so every matching row is visited, and no
                // match yields an empty list.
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
                this.__db.n();
                return _result;
            } finally {
                _cursor.close();
                _statement.n();
            }
        } finally {
            this.__db.j();
        }
    }
}
