/*
 * Turns the content into a return request and, when that is non-null, passes it to the
 * content-details view model's addLicense with a lambda that invokes the stored callback.
 */
package app.callbacks

import app.content.model.ContentModel
import app.flow.toReturnRequest
import app.ui.helpers.RentedRefreshAction
import th.or.evtetix.tkread.features.main.MainActivity

internal class ContentDetailsLoader(
    private val content: ContentModel,
    private val activity: MainActivity,
    private val callback: RentedRefreshAction,
) : () -> Unit {
    override fun invoke() {
        val data = content.toReturnRequest() ?: return
        activity.contentDetailsVm.addLicense(data) { callback() }
    }
}
