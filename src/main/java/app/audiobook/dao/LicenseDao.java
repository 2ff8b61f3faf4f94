package app.audiobook.dao;

import androidx.lifecycle.LiveData;

import java.util.ArrayList;
import java.util.List;

import app.audiobook2.License;

/**
 * Data access for the licenses table (implemented by LicenseDaoImpl). Times are in seconds.
 */
public interface LicenseDao {
    void saveLicense(License license);

    void insertLicense(License entity);

    void deleteLicense(String licenseId);

    void updateExpireDate(long timestamp, String licenseId);

    void updateTimestamp(long timestamp, String licenseId);

    void updateLastReading(long timestamp, String licenseId);

    void updateLicenseInfo(String licenseId, String algorithm, String salt);

    void updateFileType(String licenseId, String fileType);

    void deleteAll();

    /** The same as deleteAll(). */
    default void clear() {
        deleteAll();
    }

    void deleteExpired(long now);

    License getLicense(String licenseId);

    /** The same as getLicense. */
    default License findById(String licenseId) {
        return getLicense(licenseId);
    }

    License getLicenseByContentId(String contentId);

    /** The same as getLicenseByContentId. */
    default License findByContentId(String contentId) {
        return getLicenseByContentId(contentId);
    }

    LiveData<List<License>> getActiveAudioBooks(long timestamp);

    LiveData<List<License>> getActiveEbooks(long timestamp);

    LiveData<List<License>> getActiveMagazines(long timestamp);

    LiveData<List<License>> getActiveVideos(long timestamp);

    LiveData<List<License>> getRecentlyRead();

    ArrayList<License> getAllLicenses();

    /** The same as getAllLicenses(). */
    default ArrayList<License> getAll() {
        return getAllLicenses();
    }

    ArrayList<License> getRentedLicenses();

    /** Reads every row through the column mapping, so a table missing a column fails here. */
    static void ensureSchema(LicenseDao dao) {
        dao.getAllLicenses();
    }
}
