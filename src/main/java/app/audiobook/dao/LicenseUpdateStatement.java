package app.audiobook.dao;

import app.audiobook2.License;
import r0.d_2;
import r0.l_2;
import v0.f_2;

/**
 * Overwrites every column of the row whose license_id matches the entity's own licenseId.
 */
public final class LicenseUpdateStatement extends d_2 {
    @Override
    public final String b() {
        // OR ABORT: if a constraint fails, this statement stops and its changes are undone.
        return "UPDATE OR ABORT `licenses` SET `license_id` = ?,`author_name` = ?,`content_type` = ?,`content_id` = ?," +
                "`cover_image` = ?,`video_duration` = ?,`media_length` = ?,`expire_date` = ?," +
                "`rent_timestamp` = ?,`file_type` = ?,`licence_type` = ?,`title` = ?," +
                "`algorithm` = ?,`salt` = ?,`download_timestamp` = ?,`last_reading` = ?," +
                "`progression` = ?,`content_status` = ? WHERE `license_id` = ?";
    }

    @Override
    public final void d(final f_2 stmt, final Object item) {
        final License entity = (License) item;
        // A null string field binds SQL NULL. Indexes 1 to 18 follow the SET column order, so
        // adding a column shifts the WHERE index.
        if (entity.licenseId == null) {
            stmt.v(1);
        } else {
            stmt.l(1, entity.licenseId);
        }
        if (entity.authorName == null) {
            stmt.v(2);
        } else {
            stmt.l(2, entity.authorName);
        }
        if (entity.contentType == null) {
            stmt.v(3);
        } else {
            stmt.l(3, entity.contentType);
        }
        if (entity.contentId == null) {
            stmt.v(4);
        } else {
            stmt.l(4, entity.contentId);
        }
        if (entity.coverImage == null) {
            stmt.v(5);
        } else {
            stmt.l(5, entity.coverImage);
        }
        if (entity.videoDuration == null) {
            stmt.v(6);
        } else {
            stmt.l(6, entity.videoDuration);
        }
        // Long binding takes the value first and the index second.
        stmt.E(entity.mediaLength, 7);
        stmt.E(entity.expireDate, 8);
        stmt.E(entity.rentTimestamp, 9);
        if (entity.fileType == null) {
            stmt.v(10);
        } else {
            stmt.l(10, entity.fileType);
        }
        // The field is licenseType, but the column is spelled licence_type.
        if (entity.licenseType == null) {
            stmt.v(11);
        } else {
            stmt.l(11, entity.licenseType);
        }
        if (entity.title == null) {
            stmt.v(12);
        } else {
            stmt.l(12, entity.title);
        }
        if (entity.algorithm == null) {
            stmt.v(13);
        } else {
            stmt.l(13, entity.algorithm);
        }
        if (entity.salt == null) {
            stmt.v(14);
        } else {
            stmt.l(14, entity.salt);
        }
        stmt.E(entity.downloadTimestamp, 15);
        stmt.E(entity.lastReading, 16);
        // Float binding takes the index first, unlike the long bindings.
        stmt.x(17, entity.progression);
        if (entity.contentStatus == null) {
            stmt.v(18);
        } else {
            stmt.l(18, entity.contentStatus);
        }
        // Index 19 is the WHERE key and reuses licenseId, so a row's id never changes here. A null
        // id matches no row.
        if (entity.licenseId == null) {
            stmt.v(19);
        } else {
            stmt.l(19, entity.licenseId);
        }
    }

    public LicenseUpdateStatement(final l_2 db) {
        super(db);
    }
}
