package app.callbacks

import app.content.model.ContentModel
import app.ui.helpers.WaitingListJoinAction
import th.or.evtetix.tkread.features.main.MainActivity

class MainLibraryLoadAction(private val activity: MainActivity,
                            private val item: ContentModel,
                            private val callback: WaitingListJoinAction) : () -> Unit {
    override fun invoke() {
        // Unlike MainLibraryAction, contentId and licenseId are passed through as they are,
        // nulls included.
        activity.libraryVm.submitFeedback(item.contentType, item.contentId, item.licenseId, callback)
    }
}
