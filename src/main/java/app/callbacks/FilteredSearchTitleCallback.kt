/*
 * Takes the sample-license result as a nullable string, stores it as the activity's
 * pendingLicenseId, then runs onDataLoaded.
 */
package app.callbacks

import app.ui.helpers.WaitingListBindAction
import th.or.evtetix.tkread.features.main.FilteredSearchResultActivity

class FilteredSearchTitleCallback(
    private val activity: FilteredSearchResultActivity,
    private val onDataLoaded: WaitingListBindAction
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        // A non-string value throws a cast error here; null is allowed.
        val title = value as String?
        activity.pendingLicenseId = title
        onDataLoaded.invoke()
    }
}
