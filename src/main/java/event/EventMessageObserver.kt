package event

import androidx.lifecycle.Observer
import app.audiobook2.License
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
            // The page on screen loads its details again, now not rented, as the video page does after a
            // return; it waits for the device's licences to drop the title, whose licence would keep it rented.
            val id = activity.presetContentIds?.getOrNull(activity.binding.viewPager.currentItem) ?: activity.contentDetails?.contentId ?: return
            val magazine = (resource.data as? UpdatedRentalStatus)?.contentType == "magazine"
            activity.memberShelfVm.rentedItems.observe(activity, object : Observer<List<License>> {
                override fun onChanged(value: List<License>) {
                    if (value.any { it.contentId == id }) return
                    activity.memberShelfVm.rentedItems.removeObserver(this)
                    if (magazine) activity.contentDetailsVm.loadMagazineDetails(id) else activity.contentDetailsVm.loadEbookDetails(id)
                }
            })
        } else {
            resource.message?.let { activity.showToast(msgString = it) }
        }
    }
}
