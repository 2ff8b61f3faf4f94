/*
 * Starts a download for the license that a FilteredSearchResultActivity is waiting on, picking the
 * first match of pendingLicenseId in the list.
 */
package app.callbacks

import app.audiobook2.License
import th.or.evtetix.tkread.features.main.FilteredSearchResultActivity

class FilteredResultSelectCallback(
    private val activity: FilteredSearchResultActivity,
) : (Any?) -> Unit {
    override fun invoke(list: Any?) {
        val licenses = list as List<License>? ?: return
        val a = activity
        val id = a.pendingLicenseId ?: return
        val license = licenses.firstOrNull { it.licenseId == id } ?: return
        a.memberShelfVm.downloadContent(license, a)
        // Clearing the id makes a later list update return early instead of downloading again.
        a.pendingLicenseId = null
    }
}
