package app.listeners

import th.or.evtetix.tkread.R
import app.image.showToast
import app.model2.UpdatedRentalStatus
import app.session.Resource
import th.or.evtetix.tkread.features.library.details.video.VideoDetailsActivity
import th.or.evtetix.tkread.features.tracking.TrackingActivity

/**
 * On success, syncs licences and requests the details again by the content's contentId, so the
 * screen gets fresh counts. The reload is skipped when content is null.
 */
class MemberShelfHandler(private val target: VideoDetailsActivity) : Function1<Resource<UpdatedRentalStatus>?, Unit> {
    override fun invoke(resource: Resource<UpdatedRentalStatus>?) {
        val result = resource ?: return
        if (result.isSuccess == true) {
            val target = target
            target.showToast(null, R.string.rental_status_updated)
            target.memberShelfVm.syncLicenses()
            target.content?.contentId?.let {
                target.detailsVm.getVideoDetails(it)
            }
            return
        }
        val msg = result.message
        msg?.let { target.showToast(it) }
    }
}

class MemberShelfHandler2(private val target: TrackingActivity) : Function1<Boolean, Unit> {
    override fun invoke(value: Boolean) {
        if (value) target.showProgress() else target.hideProgress()
    }
}
