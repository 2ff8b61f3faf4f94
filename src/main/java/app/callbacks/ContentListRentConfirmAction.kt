/*
 * Runs when a rental is confirmed from the content list. The mapper turns the content into a
 * license request, and the content details view model adds it, with the refresh callback wrapped
 * in SyncCompleteAction.
 */
package app.callbacks

import app.content.model.ContentModel
import app.flow.ContentDetailsMapper
import app.ui.helpers.RentedRefreshAction
import th.or.evtetix.tkread.features.main.ContentListActivity

/**
 * Builds a request from the content and submits it through the content details view model.
 */
class ContentListRentConfirmAction : Function0<Unit> {
    val content: ContentModel
    val activity: ContentListActivity
    val callback: RentedRefreshAction

    constructor(content: ContentModel, activity: ContentListActivity, callback: RentedRefreshAction) {
        this.content = content
        this.activity = activity
        this.callback = callback
    }

    override fun invoke() {
        val call = ContentDetailsMapper.buildRequest(content)
        // When the mapper returns null, no request is sent and this code never reaches the
        // callback.
        if (call != null) {
            activity.contentDetailsVm.addLicense(call, SyncCompleteAction(callback))
        }
    }

}
