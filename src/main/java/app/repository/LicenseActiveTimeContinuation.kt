package app.repository

import kotlinx.coroutines.CoroutineScope

internal fun MemberLicenseRepository.updateLicenseActiveTime(licenseId: String?) {
    // Seconds since the epoch, the same unit as the other license timestamps.
    val currentTime = System.currentTimeMillis() / 1000
    licenseDao.updateLastReading(currentTime, licenseId)
}

/** The job StampLicenseCoroutine launches on IO: stamps the license's last reading time. */
class LicenseActiveTimeContinuation(
    private val repository: MemberLicenseRepository,
    private val licenseId: String?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        repository.updateLicenseActiveTime(licenseId)
    }
}
