/*
 * Downloads the license in the list whose licenseId equals the FilteredSearchResultActivity's
 * pendingLicenseId, if both exist.
 */
package app.callbacks

import app.audiobook2.License
import th.or.evtetix.tkread.features.main.FilteredSearchResultActivity

class SearchResultSelectCallback(
    private val activity: FilteredSearchResultActivity,
) : (Any?) -> Unit {
    override fun invoke(list: Any?) {
        val licenses = list as List<License>? ?: return
        val a = activity
        val id = a.pendingLicenseId ?: return
        val license = licenses.firstOrNull { it.licenseId == id } ?: return
        a.memberShelfVm.downloadContent(license, a)
        // Resetting the id means later invocations return early and do not start a second
        // download.
        a.pendingLicenseId = null
    }
}
