/*
 * Sends a reschedule request built from the item's contentType, contentId and licenseId through
 * the fragment's BookingViewModel; does nothing when the holder has no fragment.
 */
package app.booking.list

import app.content.model.ContentModel
import app.request.RescheduleQueueLicenseRequestBody

internal class BookingRequestAction(
    private val holder: BookedContentViewHolder,
    private val item: ContentModel
) : () -> Unit {
    override fun invoke() {
        holder.fragment?.run {
            with(item) {
                val request = RescheduleQueueLicenseRequestBody(contentType, contentId, licenseId)
                bookingVm.reschedule(request)
            }
        }
    }
}
