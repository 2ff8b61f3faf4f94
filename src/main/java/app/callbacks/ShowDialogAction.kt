/*
 * Forced-logout dialog action that calls logout on the filtered search activity with null
 * arguments.
 */
package app.callbacks

import app.extensions.logout
import th.or.evtetix.tkread.features.main.FilteredSearchResultActivity

class ShowDialogAction(private val activity: FilteredSearchResultActivity) : () -> Unit {
    override fun invoke() {
        activity.logout(null, null)
    }
}
