/*
 * A deferred action that asks the library view model to join the waiting list for the content's
 * type, id and license, passing the callback on.
 */
package app.callbacks

import app.content.model.ContentModel
import app.ui.helpers.WaitingListJoinAction
import th.or.evtetix.tkread.features.main.ContentListActivity

class LibraryRefreshAction(
    val activity: ContentListActivity,
    val content: ContentModel,
    val callback: WaitingListJoinAction
) : Function0<Unit> {

    override fun invoke() {
        activity.libraryVm.joinWaitingList(
            content.contentType,
            content.contentId,
            content.licenseId,
            callback
        )
    }
}
