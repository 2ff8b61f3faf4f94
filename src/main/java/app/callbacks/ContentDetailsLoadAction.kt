/*
 * Deferred action that builds a license request from a content item and asks the details view
 * model to add it, wrapping the refresh callback in ResultDismissAction.
 */
package app.callbacks

import app.content.model.ContentModel
import app.flow.ContentDetailsMapper
import app.ui.helpers.RentedRefreshAction
import th.or.evtetix.tkread.features.main.FilteredSearchResultActivity

class ContentDetailsLoadAction(private val item: ContentModel,
                               private val activity: FilteredSearchResultActivity,
                               private val callback: RentedRefreshAction) : () -> Unit {
    override fun invoke() {
        val request = ContentDetailsMapper.toRequest(item)
        // If the mapper yields no request, nothing is sent.
        if (null != request) {
            activity.contentDetailsVm.addLicense(request, ResultDismissAction(callback))
        }
    }
}
