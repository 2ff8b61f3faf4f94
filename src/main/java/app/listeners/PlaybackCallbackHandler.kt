/*
 * Three callbacks. The first handles an UpdatedRentalStatus result: it writes the status's
 * non-null licence fields into the current content, refreshes the count text and price views, then
 * syncs licences. A null resource does nothing, and a failure toasts its message. The other two
 * forward a Boolean, one to show or hide progress on the tracking screen and one to
 * StreamView.onStateChanged.
 */
package app.listeners

import th.or.evtetix.tkread.R
import app.extensions.updatePriceViews
import app.image.showToast
import app.model2.UpdatedRentalStatus
import app.session.Resource
import com.melnetec.mediaplayer.stream.StreamView
import th.or.evtetix.tkread.features.library.details.video.VideoDetailsActivity
import th.or.evtetix.tkread.features.tracking.TrackingActivity

class PlaybackCallbackHandler(private val target: VideoDetailsActivity) : Function1<Resource<UpdatedRentalStatus>?, Unit> {
    override fun invoke(resource: Resource<UpdatedRentalStatus>?) {
        if (resource != null && resource.isSuccess == true) {
            target.showToast(null, R.string.rental_status_updated)
            val status = resource.data
            // Without content or status, the fields are left alone, but syncLicenses still runs.
            if (target.content != null && status != null) {
                // Null fields in the status keep the content's existing values.
                status.activeLicense?.let {
                    target.content?.activeLicense = it
                }
                status.rentHistory?.let {
                    target.content?.rentHistory = it
                }
                status.concurrent?.let {
                    target.content?.concurrent = it
                }
                // The text uses the status value, not the content, so a null rentHistory shows 0
                // even though the content keeps its old number.
                target.binding.favoriteCountText.text = (status.rentHistory ?: 0).toString()
                // Licences are read before syncLicenses runs below.
                val shelfItems = target.memberShelfVm.getLicensesByType(status.contentType)
                target.updatePriceViews(target.content!!, shelfItems)
            }
            target.memberShelfVm.syncLicenses()
        } else if (resource != null) {
            val msg = resource.message
            msg?.let { target.showToast(it) }
        }
    }
}

class PlaybackCallbackHandler2(private val target: TrackingActivity) : Function1<Boolean, Unit> {
    override fun invoke(value: Boolean) {
        if (value) target.showProgress() else target.hideProgress()
    }
}

class PlaybackCallbackHandler3(private val target: StreamView) : Function1<Boolean, Unit> {
    override fun invoke(value: Boolean) {
        target.onStateChanged(value)
    }
}
