/*
 * Runs a Room query and turns each row of its cursor into a License, returning them in cursor
 * order. The rows are read inside a transaction on the DAO's database, which is marked successful
 * only after every row is read, so endTransaction commits on success and rolls back if a read
 * throws. The cursor is closed before the transaction ends. The query is not released by call,
 * only when this callable is finalized, so the same callable can run call more than once.
 */
package app.audiobook.dao;

import android.database.Cursor;

import app.audiobook2.License;
import androidx.room.util.DBUtil;
import androidx.room.util.CursorUtil;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class LicenseListQuery implements Callable<List<License>> {
    /**
     * Built by the caller with its SQL and bound arguments; after release it must not be used
     * again.
     */
    public final RoomSQLiteQuery query;
    /**
     * Only its __db field is used, as the database the query runs against.
     */
    public final LicenseDaoImpl dao;

    public LicenseListQuery(final LicenseDaoImpl dao, final RoomSQLiteQuery query) {
        this.dao = dao;
        this.query = query;
    }

    @Override
    public final List<License> call() throws Exception {
        final RoomDatabase rdb = dao.__db;
        // endTransaction in the outer finally commits only if setTransactionSuccessful below was
        // reached.
        rdb.beginTransaction();
        try {
            // false asks Room not to copy the cursor into memory first, and null means no
            // cancellation signal.
            final Cursor cursor = DBUtil.query(rdb, query, false, null);
            try {
                // Column positions are looked up once by name; getColumnIndexOrThrow throws if the
                // result lacks any of them, so the SELECT must return all eighteen columns.
                final int _cursorIndexOfLicenseId = CursorUtil.getColumnIndexOrThrow(cursor, "license_id");
                final int _cursorIndexOfAuthorName = CursorUtil.getColumnIndexOrThrow(cursor, "author_name");
                final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(cursor, "content_type");
                final int _cursorIndexOfContentId = CursorUtil.getColumnIndexOrThrow(cursor, "content_id");
                final int _cursorIndexOfCoverImage = CursorUtil.getColumnIndexOrThrow(cursor, "cover_image");
                final int _cursorIndexOfVideoDuration = CursorUtil.getColumnIndexOrThrow(cursor, "video_duration");
                final int _cursorIndexOfMediaLength = CursorUtil.getColumnIndexOrThrow(cursor, "media_length");
                final int _cursorIndexOfExpireDate = CursorUtil.getColumnIndexOrThrow(cursor, "expire_date");
                final int _cursorIndexOfRentTimestamp = CursorUtil.getColumnIndexOrThrow(cursor, "rent_timestamp");
                final int _cursorIndexOfFileType = CursorUtil.getColumnIndexOrThrow(cursor, "file_type");
                final int _cursorIndexOfLicenceType = CursorUtil.getColumnIndexOrThrow(cursor, "licence_type");
                final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(cursor, "title");
                final int _cursorIndexOfAlgorithm = CursorUtil.getColumnIndexOrThrow(cursor, "algorithm");
                final int _cursorIndexOfSalt = CursorUtil.getColumnIndexOrThrow(cursor, "salt");
                final int _cursorIndexOfDownloadTimestamp = CursorUtil.getColumnIndexOrThrow(cursor, "download_timestamp");
                final int _cursorIndexOfLastReading = CursorUtil.getColumnIndexOrThrow(cursor, "last_reading");
                final int _cursorIndexOfProgression = CursorUtil.getColumnIndexOrThrow(cursor, "progression");
                final int _cursorIndexOfContentStatus = CursorUtil.getColumnIndexOrThrow(cursor, "content_status");
                // Sized from getCount so the list need not grow; an empty result gives an empty
                // list, never null.
                final List<License> _result = new ArrayList<>(cursor.getCount());
                // The cursor starts before the first row, so each pass reads one row and false
                // ends the loop after the last.
                while (cursor.moveToNext()) {
                    License license;
                    final String _tmpLicenseId;
                    // Every text column is checked with isNull first, so SQL NULL becomes a null
                    // field in the License.
                    if (cursor.isNull(_cursorIndexOfLicenseId)) {
                        _tmpLicenseId = null;
                    } else {
                        _tmpLicenseId = cursor.getString(_cursorIndexOfLicenseId);
                    }
                    final String _tmpAuthorName;
                    if (cursor.isNull(_cursorIndexOfAuthorName)) {
                        _tmpAuthorName = null;
                    } else {
                        _tmpAuthorName = cursor.getString(_cursorIndexOfAuthorName);
                    }
                    final String _tmpContentType;
                    if (cursor.isNull(_cursorIndexOfContentType)) {
                        _tmpContentType = null;
                    } else {
                        _tmpContentType = cursor.getString(_cursorIndexOfContentType);
                    }
                    final String _tmpContentId;
                    if (cursor.isNull(_cursorIndexOfContentId)) {
                        _tmpContentId = null;
                    } else {
                        _tmpContentId = cursor.getString(_cursorIndexOfContentId);
                    }
                    final String _tmpCoverImage;
                    if (cursor.isNull(_cursorIndexOfCoverImage)) {
                        _tmpCoverImage = null;
                    } else {
                        _tmpCoverImage = cursor.getString(_cursorIndexOfCoverImage);
                    }
                    final String _tmpVideoDuration;
                    if (cursor.isNull(_cursorIndexOfVideoDuration)) {
                        _tmpVideoDuration = null;
                    } else {
                        _tmpVideoDuration = cursor.getString(_cursorIndexOfVideoDuration);
                    }
                    // Numeric columns are read with no isNull check into primitive locals, which
                    // cannot hold null.
                    final long _tmpMediaLength = cursor.getLong(_cursorIndexOfMediaLength);
                    final long _tmpExpireDate = cursor.getLong(_cursorIndexOfExpireDate);
                    final long _tmpRentTimestamp = cursor.getLong(_cursorIndexOfRentTimestamp);
                    final String _tmpFileType;
                    if (cursor.isNull(_cursorIndexOfFileType)) {
                        _tmpFileType = null;
                    } else {
                        _tmpFileType = cursor.getString(_cursorIndexOfFileType);
                    }
                    final String _tmpLicenceType;
                    if (cursor.isNull(_cursorIndexOfLicenceType)) {
                        _tmpLicenceType = null;
                    } else {
                        _tmpLicenceType = cursor.getString(_cursorIndexOfLicenceType);
                    }
                    final String _tmpTitle;
                    if (cursor.isNull(_cursorIndexOfTitle)) {
                        _tmpTitle = null;
                    } else {
                        _tmpTitle = cursor.getString(_cursorIndexOfTitle);
                    }
                    final String _tmpAlgorithm;
                    if (cursor.isNull(_cursorIndexOfAlgorithm)) {
                        _tmpAlgorithm = null;
                    } else {
                        _tmpAlgorithm = cursor.getString(_cursorIndexOfAlgorithm);
                    }
                    final String _tmpSalt;
                    if (cursor.isNull(_cursorIndexOfSalt)) {
                        _tmpSalt = null;
                    } else {
                        _tmpSalt = cursor.getString(_cursorIndexOfSalt);
                    }
                    final long _tmpDownloadTimestamp = cursor.getLong(_cursorIndexOfDownloadTimestamp);
                    final long _tmpLastReading = cursor.getLong(_cursorIndexOfLastReading);
                    // progression is stored as a floating value and read as a float.
                    final float _tmpProgression = cursor.getFloat(_cursorIndexOfProgression);
                    final String _tmpContentStatus;
                    if (cursor.isNull(_cursorIndexOfContentStatus)) {
                        _tmpContentStatus = null;
                    } else {
                        _tmpContentStatus = cursor.getString(_cursorIndexOfContentStatus);
                    }
                    // Arguments are positional and follow the order of the column lookups above;
                    // swapping two same-typed values would still compile but put data in the wrong
                    // fields.
                    license = new License(_tmpLicenseId, _tmpAuthorName, _tmpContentType, _tmpContentId, _tmpCoverImage,
                            _tmpVideoDuration, _tmpMediaLength, _tmpExpireDate, _tmpRentTimestamp, _tmpFileType, _tmpLicenceType, _tmpTitle,
                            _tmpAlgorithm, _tmpSalt, _tmpDownloadTimestamp, _tmpLastReading, _tmpProgression, _tmpContentStatus);
                    _result.add(license);
                }
                // Reached only once the loop ends; if any read throws, this is skipped and the
                // transaction rolls back.
                rdb.setTransactionSuccessful();
                return _result;
            } finally {
                // The inner finally closes the cursor before endTransaction runs, on both return
                // and exception.
                cursor.close();
            }
        } finally {
            rdb.endTransaction();
        }
    }

    // Releases the query once this callable is collected.
    @Override
    public final void finalize() {
        // Releasing hands the query back to Room, so it waits until the callable itself is
        // unreachable and no further call can use it.
        query.release();
    }
}
