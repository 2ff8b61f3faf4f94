/*
 * When invoked, takes the content off the member shelf: with no license ID it is removed by
 * content ID, otherwise its license is returned.
 */
package app.callbacks

import app.content.model.ContentModel
import th.or.evtetix.tkread.features.main.FilteredSearchResultActivity

class FilteredSearchShelfLambda(
    private val contentModel: ContentModel,
    private val activity: FilteredSearchResultActivity
) : () -> Unit {
    override fun invoke() {
        val licenseId = contentModel.licenseId
        // An empty license ID is treated the same as a missing one.
        if (licenseId == null || licenseId.length == 0) {
            activity.memberShelfVm.removeLicense(contentModel.contentId)
        } else {
            activity.memberShelfVm.returnLicense(licenseId, null)
        }
    }
}
