/*
 * Deferred action for MainActivity that asks the library view model for suggestions for one
 * content item under the given key, reporting to a LicenseBookingAction.
 */
package app.callbacks

import app.content.model.ContentModel
import app.ui.helpers.LicenseBookingAction
import th.or.evtetix.tkread.features.main.MainActivity

class MainLibraryAction(private val activity: MainActivity,
                        private val key: String,
                        private val item: ContentModel,
                        private val callback: LicenseBookingAction) : () -> Unit {
    override fun invoke() {
        // contentId must be non-null here, or the !! throws NullPointerException inside
        // invoke.
        activity.libraryVm.fetchSuggestions(key, item.contentId!!, callback)
    }
}
