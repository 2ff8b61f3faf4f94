package app.callbacks

import app.content.model.ContentModel
import app.ui.helpers.WaitingListJoinAction
import th.or.evtetix.tkread.features.main.FilteredSearchResultActivity

class FilteredLibraryLoadAction(private val activity: FilteredSearchResultActivity,
                                private val item: ContentModel,
                                private val callback: WaitingListJoinAction) : () -> Unit {
    override fun invoke() {
        // Passes waitingAmount and licenseId through unchecked, nulls included, unlike
        // FilteredLibraryAction, which requires waitingAmount.
        activity.libraryVm.submitFeedback(item.contentType, item.waitingAmount, item.licenseId, callback)
    }
}
