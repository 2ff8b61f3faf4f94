/*
 * Writes License entities into the licenses table through Room. createQuery supplies the INSERT OR
 * REPLACE statement, and bind fills its eighteen placeholders from one entity in column order.
 */
package statements;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.audiobook2.License;

/**
 * Inserts a license row; a row with the same license_id is replaced. kind is the adapter variant
 * the DAO asks for (1: licenses).
 */
public final class LicenseInsertionAdapter extends EntityInsertionAdapter<License> {
    /**
     * Neither method of this adapter reads kind.
     */
    public final int kind;

    public LicenseInsertionAdapter(RoomDatabase db, int kind) {
        super(db);
        this.kind = kind;
    }

    @Override
    public final String createQuery() {
        // The column list and the placeholders match the bind indexes below one for one. Adding a
        // column needs another placeholder and another bind call at the matching index.
        return "INSERT OR REPLACE INTO `licenses` (`license_id`,`author_name`,`content_type`,`content_id`,`cover_image`,`video_duration`,`media_length`,`expire_date`,`rent_timestamp`,`file_type`,`licence_type`,`title`,`algorithm`,`salt`,`download_timestamp`,`last_reading`,`progression`,`content_status`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final void bind(SupportSQLiteStatement stmt, License entity) {
        stmt.bindString(1, entity.licenseId);
        stmt.bindString(2, entity.authorName);
        stmt.bindString(3, entity.contentType);
        stmt.bindString(4, entity.contentId);
        stmt.bindString(5, entity.coverImage);
        stmt.bindString(6, entity.videoDuration);
        stmt.bindLong(7, entity.mediaLength);
        stmt.bindLong(8, entity.expireDate);
        stmt.bindLong(9, entity.rentTimestamp);
        stmt.bindString(10, entity.fileType);
        stmt.bindString(11, entity.licenseType);
        stmt.bindString(12, entity.title);
        stmt.bindString(13, entity.algorithm);
        stmt.bindString(14, entity.salt);
        stmt.bindLong(15, entity.downloadTimestamp);
        stmt.bindLong(16, entity.lastReading);
        stmt.bindDouble(17, entity.progression);
        // Only contentStatus is checked for null, so an entity without a status writes SQL NULL
        // into content_status.
        if (entity.contentStatus == null) {
            stmt.bindNull(18);
        } else {
            stmt.bindString(18, entity.contentStatus);
        }
    }
}
