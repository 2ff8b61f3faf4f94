package app.callbacks

import app.content.model.ContentModel
import app.ui.helpers.WaitingListJoinAction
import th.or.evtetix.tkread.features.main.FilteredSearchResultActivity

class FilteredLibraryLoadAction(private val activity: FilteredSearchResultActivity,
                                private val item: ContentModel,
                                private val callback: WaitingListJoinAction) : () -> Unit {
    override fun invoke() {
        // Passes contentId and licenseId through unchecked, nulls included, unlike
        // FilteredLibraryAction, which requires contentId.
        activity.libraryVm.submitFeedback(item.contentType, item.contentId, item.licenseId, callback)
    }
}
