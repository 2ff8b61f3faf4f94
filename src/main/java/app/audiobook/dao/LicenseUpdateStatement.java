/*
 * Writes every field of a License back to its row in licenses, matched by license_id. bind fills
 * nineteen placeholders in order: eighteen for the columns and a nineteenth for the WHERE key.
 * With UPDATE OR ABORT, a constraint violation aborts the statement and undoes its changes. The
 * item is cast to License, so any other type throws ClassCastException.
 */
package app.audiobook.dao;

import app.audiobook2.License;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class LicenseUpdateStatement extends EntityDeletionOrUpdateAdapter {
    @Override
    public final String createQuery() {
        // Placeholder numbers start at 1 and follow this column order; bind must use the same
        // numbers for the same columns.
        return "UPDATE OR ABORT `licenses` SET `license_id` = ?,`author_name` = ?,`content_type` = ?,`content_id` = ?," +
                "`cover_image` = ?,`video_duration` = ?,`media_length` = ?,`expire_date` = ?," +
                "`rent_timestamp` = ?,`file_type` = ?,`licence_type` = ?,`title` = ?," +
                "`algorithm` = ?,`salt` = ?,`download_timestamp` = ?,`last_reading` = ?," +
                "`progression` = ?,`content_status` = ? WHERE `license_id` = ?";
    }

    @Override
    public final void bind(final SupportSQLiteStatement stmt, final Object item) {
        final License entity = (License) item;
        // Each nullable string is bound as NULL when it is null, rather than passing null to
        // bindString.
        if (entity.licenseId == null) {
            stmt.bindNull(1);
        } else {
            stmt.bindString(1, entity.licenseId);
        }
        if (entity.authorName == null) {
            stmt.bindNull(2);
        } else {
            stmt.bindString(2, entity.authorName);
        }
        if (entity.contentType == null) {
            stmt.bindNull(3);
        } else {
            stmt.bindString(3, entity.contentType);
        }
        if (entity.contentId == null) {
            stmt.bindNull(4);
        } else {
            stmt.bindString(4, entity.contentId);
        }
        if (entity.coverImage == null) {
            stmt.bindNull(5);
        } else {
            stmt.bindString(5, entity.coverImage);
        }
        if (entity.videoDuration == null) {
            stmt.bindNull(6);
        } else {
            stmt.bindString(6, entity.videoDuration);
        }
        // Long binding takes the value first and the index second.
        stmt.bindLong(7, entity.mediaLength);
        // expireDate and the other long and float fields are primitives, so they are bound without
        // any null check.
        stmt.bindLong(8, entity.expireDate);
        stmt.bindLong(9, entity.rentTimestamp);
        if (entity.fileType == null) {
            stmt.bindNull(10);
        } else {
            stmt.bindString(10, entity.fileType);
        }
        if (entity.licenseType == null) {
            stmt.bindNull(11);
        } else {
            stmt.bindString(11, entity.licenseType);
        }
        if (entity.title == null) {
            stmt.bindNull(12);
        } else {
            stmt.bindString(12, entity.title);
        }
        if (entity.algorithm == null) {
            stmt.bindNull(13);
        } else {
            stmt.bindString(13, entity.algorithm);
        }
        if (entity.salt == null) {
            stmt.bindNull(14);
        } else {
            stmt.bindString(14, entity.salt);
        }
        stmt.bindLong(15, entity.downloadTimestamp);
        stmt.bindLong(16, entity.lastReading);
        // progression is bound with bindDouble; the float widens to a double without loss.
        stmt.bindDouble(17, entity.progression);
        if (entity.contentStatus == null) {
            stmt.bindNull(18);
        } else {
            stmt.bindString(18, entity.contentStatus);
        }
        // Position 19 is the WHERE key and holds the same licenseId, so license_id is left
        // unchanged; a null id compares as license_id = NULL, which matches no row, so nothing is
        // updated.
        if (entity.licenseId == null) {
            stmt.bindNull(19);
        } else {
            stmt.bindString(19, entity.licenseId);
        }
    }

    public LicenseUpdateStatement(final RoomDatabase db) {
        super(db);
    }
}
