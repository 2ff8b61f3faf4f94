package app.cache

import app.audiobook2.License

/**
 * The last license list a shelf tab updater received (MagazineLicenseTabUpdater,
 * VideoLicenseTabUpdater), kept in memory in the order it arrived.
 */
object LicenseCache {
    @Volatile
    var items: List<License> = emptyList()
        private set

    fun cacheItems(licenses: List<License>) {
        items = licenses
    }
}
