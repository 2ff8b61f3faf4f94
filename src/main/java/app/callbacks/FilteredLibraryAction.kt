package app.callbacks

import app.content.model.ContentModel
import app.ui.helpers.LicenseBookingAction
import th.or.evtetix.tkread.features.main.FilteredSearchResultActivity

class FilteredLibraryAction(private val activity: FilteredSearchResultActivity,
                            private val key: String,
                            private val item: ContentModel,
                            private val callback: LicenseBookingAction) : () -> Unit {
    override fun invoke() {
        // Same call as MainLibraryAction on the filtered-search activity; contentId must be
        // non-null or !! throws.
        activity.libraryVm.fetchSuggestions(key, item.contentId!!, callback)
    }
}
