package event

import app.image.showToast
import app.model2.UpdatedRentalStatus
import app.session.Resource
import th.or.evtetix.tkread.R
import th.or.evtetix.tkread.features.library.details.book.BookDetailsActivity

/**
 * The return answer of the member shelf: success shows the return message, syncs the licences and
 * reloads the page on screen, a failure shows the server's message. The Int argument selects nothing.
 */
class EventMessageObserver(kind: Int, private val activity: BookDetailsActivity) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        val resource = value as? Resource<*> ?: return
        if (resource.success == true) {
            activity.showToast(msgStringResource = R.string.return_license_success_alert)
            activity.memberShelfVm.syncLicenses()
            // The page on screen loads its details again, now not rented, as the video page does after a return.
            (activity.presetContentIds?.getOrNull(activity.binding.viewPager.currentItem) ?: activity.contentDetails?.contentId)?.let {
                if ((resource.data as? UpdatedRentalStatus)?.contentType == "magazine") activity.contentDetailsVm.loadMagazineDetails(it) else activity.contentDetailsVm.loadEbookDetails(it)
            }
        } else {
            resource.message?.let { activity.showToast(msgString = it) }
        }
    }
}
