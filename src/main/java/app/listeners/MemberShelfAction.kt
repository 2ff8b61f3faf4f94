/*
 * Returns the item's license, as a deferred action, when it has a license ID, and otherwise
 * removes the license by content ID.
 */
package app.listeners

import app.content.model.ContentModel
import th.or.evtetix.tkread.features.library.details.video.VideoDetailsActivity

internal class MemberShelfAction(
    private val item: ContentModel,
    private val activity: VideoDetailsActivity
) : Function0<Unit> {

    override fun invoke() {
        val licenseId = item.licenseId
        if (licenseId != null) activity.memberShelfVm.returnLicense(licenseId, null)
        else activity.memberShelfVm.removeLicense(item.contentId)
    }
}
