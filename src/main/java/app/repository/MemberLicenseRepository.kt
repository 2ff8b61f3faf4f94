/*
 * Local license rows for rented content are kept through LicenseDao and shown as five LiveData
 * lists. Server rental records are merged into that table. The four time-filtered lists take the
 * current epoch second once, when the repository is built, as their cut-off. syncLicenses is the
 * entry point for server data: it saves each record that has a license id as a License row, or,
 * when the record has expired, launches a return request in the caller's scope. Some writes run on
 * a new IO scope, while resetLicenseDownload, saveLicense and getLicenseTimeRange touch the
 * database on the calling thread.
 */
package app.repository

import androidx.lifecycle.LiveData
import app.audiobook.dao.LicenseDao
import app.audiobook2.License
import app.content.model.ContentModel
import app.extensions.returnLicenseCoroutine
import app.preferences.AppPreferences
import app.request.ReturnLicenseRequestBody
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.Locale

class MemberLicenseRepository(val licenseDao: LicenseDao) {
    val allLicenses: LiveData<List<License>> = licenseDao.getRecentlyRead()
    /**
     * These four fields map in order to the DAO's ebook, video, magazine and audiobook queries,
     * each with a seconds timestamp fixed at construction.
     */
    val activeLicenses: LiveData<List<License>> =
        licenseDao.getActiveEbooks(System.currentTimeMillis() / 1000)
    val validLicenses: LiveData<List<License>> =
        licenseDao.getActiveVideos(System.currentTimeMillis() / 1000)
    val expiringLicenses: LiveData<List<License>> =
        licenseDao.getActiveMagazines(System.currentTimeMillis() / 1000)
    val upcomingLicenses: LiveData<List<License>> =
        licenseDao.getActiveAudioBooks(System.currentTimeMillis() / 1000)

    /**
     * Each call launches on a new IO scope, so the caller returns before the write and has no job
     * to await or cancel.
     */
    fun stampDownloadTime(licenseId: String) {
        val scope: CoroutineScope = CoroutineScope(Dispatchers.IO)
        scope.launch {
            val downloadTime = System.currentTimeMillis() / 1000
            licenseDao.updateTimestamp(downloadTime, licenseId)
        }
    }

    /**
     * Looks only at the current values of the magazine-backed and ebook-backed lists. When a list
     * has no value yet, find gives null and nothing is written. A match has both timestamps zeroed
     * and is re-inserted on the calling thread.
     */
    fun resetLicenseDownload(licenseId: String) {

        var license: License? = null
        val isExpiringLicense = expiringLicenses.value?.any { it.licenseId == licenseId } == true

        if (isExpiringLicense) {
            license = expiringLicenses.value?.find { it.licenseId == licenseId }
        } else {
            license = activeLicenses.value?.find { it.licenseId == licenseId }
        }
        if (license != null) {
            license.downloadTimestamp = 0L
            license.lastReading = 0L
            licenseDao.insertLicense(license)
        }
    }

    /** The stored license with this id, or null; reads the database on the calling thread. */
    fun getLicenseById(licenseId: String): License? = licenseDao.getLicense(licenseId)

    fun deleteLicense(licenseId: String) {
        CoroutineScope(Dispatchers.IO).launch { licenseDao.deleteLicense(licenseId) }
    }

    /**
     * Returns the smallest and largest rentTimestamp over every row, or (0, 0) for an empty table;
     * for example, stamps 300, 100 and 200 give TimeRange(100, 300). Each row and its stamp must
     * be non-null, because the !! checks throw otherwise.
     */
    fun getLicenseTimeRange(): TimeRange {
        val licenses = licenseDao.getAllLicenses()
        var min: Long = 0
        var max: Long = 0
        if (licenses!!.isEmpty()) {
            return TimeRange(min, max)
        }
        var minTimestamp = licenses[0]!!.rentTimestamp
        for (index in 1 until licenses.size) {
            val timestamp = licenses[index]!!.rentTimestamp
            if (minTimestamp!! > timestamp!!) minTimestamp = timestamp
        }
        min = minTimestamp ?: 0L
        var maxTimestamp = licenses[0]!!.rentTimestamp
        for (index in 1 until licenses.size) {
            val timestamp = licenses[index]!!.rentTimestamp
            if (maxTimestamp!! < timestamp!!) maxTimestamp = timestamp
        }
        max = maxTimestamp ?: 0L
        return TimeRange(min, max)
    }

    private fun saveLicense(
        licenseModel: ContentModel, currentTimeStamp: Long
    ) {
        // writerName is used only when author is null.
        val authorName = licenseModel.author ?: licenseModel.writerName

        val isVideo = licenseModel.contentType?.uppercase(Locale.US) == "VIDEO"

        // Missing fields become "" or 0. Only video records get currentTimeStamp in the timestamp
        // position that comes after the two empty strings; all others get 0.
        var newLicense = License(
            licenseModel.licenseId!!,
            (authorName ?: "").toString(),
            licenseModel.contentType ?: "",
            licenseModel.contentId ?: "",
            licenseModel.coverImage ?: "",
            licenseModel.duration ?: "",
            licenseModel.mediaLength ?: 0L,
            licenseModel.expireDate ?: 0L,
            licenseModel.rentTimestamp ?: 0L,
            licenseModel.fileType ?: "",
            licenseModel.licenseType ?: "",
            licenseModel.title ?: "",
            "",
            "",
            if (isVideo) currentTimeStamp else 0,
            0,
            0f,
            licenseModel.rentalStatus
        )

        licenseDao.saveLicense(newLicense)
        // Runs after the row is saved, passing rentalStatus for this license id.
        licenseDao.updateFileType(licenseModel.licenseId, licenseModel.rentalStatus)
    }

    /**
     * Finds the first record with a matching licenseId and sends its return request with
     * returnLicenseCoroutine on IO inside the caller's scope. When no record matches, or building
     * the request throws, nothing is sent.
     */
    fun processLicenseEntry(scope: CoroutineScope, licenseId: String, records: ArrayList<ContentModel?>) {
        try {
            val matchingRecord = records.find { it?.licenseId == licenseId }
            if (matchingRecord != null) {
                val returnLicenseRequestBody: ReturnLicenseRequestBody? =
                    try {
                        ReturnLicenseRequestBody(
                            matchingRecord.contentType,
                            matchingRecord.contentId,
                            matchingRecord.licenseType,
                            matchingRecord.licenseId
                        )
                    } catch (t: Throwable) {
                        t.printStackTrace()
                        null
                    }

                if (returnLicenseRequestBody != null) {
                    scope.launch(
                        Dispatchers.IO,
                        block = { returnLicenseCoroutine(returnLicenseRequestBody) }
                    )
                }
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    fun syncLicenses(rentalsResponses: ArrayList<ContentModel?>,  scope: CoroutineScope) {
        // Null entries are dropped here, but the full list, nulls included, is still passed to
        // processLicenseEntry for the lookup.
        val licensesIds: List<ContentModel> = rentalsResponses.filterNotNull()

        val activeLicenses: MutableList<ContentModel> = java.util.ArrayList()

        // Keep only records that have a license id
        for (record: ContentModel in licensesIds) {
            if (record.licenseId != null) {
                activeLicenses.add(record)
            }
        }

        for (record: ContentModel in activeLicenses) {
            val expiryDate = record.expireDate ?: 0L
            // Read again for each record. A null expiry counts as 0 and so as expired, and an
            // expiry equal to now also counts as expired; for example, 1000 checked at second 1000
            // is expired.
            val currentTimeStamp = System.currentTimeMillis() / 1000
            if (expiryDate <= currentTimeStamp) {
                // Expired licenses are returned, except samples of users who are not guests
                if (!record.isSample || AppPreferences.isGuestUser()) {
                    processLicenseEntry(scope, record.licenseId!!, rentalsResponses)
                } else {
                    saveLicense(record, currentTimeStamp)
                }
            } else {
                saveLicense(record, currentTimeStamp)
            }
        }
           }
    /**
     * These four getters are aliases for the time-filtered lists above.
     */
    val allActiveLicenses: LiveData<List<License>>
        get() = activeLicenses
    val allValidLicenses: LiveData<List<License>>
        get() = validLicenses
    val allExpiringLicenses: LiveData<List<License>>
        get() = expiringLicenses

    val allUpcomingLicenses: LiveData<List<License>>
        get() = upcomingLicenses
}
