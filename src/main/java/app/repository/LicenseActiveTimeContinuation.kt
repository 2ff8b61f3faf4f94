package app.repository

internal fun MemberLicenseRepository.updateLicenseActiveTime(licenseId: String?) {
    // Seconds since the epoch, the same unit as the other license timestamps.
    val currentTime = System.currentTimeMillis() / 1000
    licenseDao.updateLastReading(currentTime, licenseId)
}
