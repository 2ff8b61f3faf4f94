package event

import app.image.showToast
import app.session.Resource
import th.or.evtetix.tkread.R
import th.or.evtetix.tkread.features.library.details.book.BookDetailsActivity

/**
 * The return answer of the member shelf: success shows the return message and syncs the licences,
 * a failure shows the server's message. The Int argument selects nothing.
 */
class EventMessageObserver(kind: Int, private val activity: BookDetailsActivity) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        val resource = value as? Resource<*> ?: return
        if (resource.success == true) {
            activity.showToast(msgStringResource = R.string.return_license_success_alert)
            activity.memberShelfVm.syncLicenses()
        } else {
            resource.message?.let { activity.showToast(msgString = it) }
        }
    }
}
