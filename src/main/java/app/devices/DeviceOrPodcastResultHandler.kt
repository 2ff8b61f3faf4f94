/*
 * Reacts to a removal result or a podcast details result on the activity chosen by kind. A kind of
 * 0 means an ActiveDevicesActivity handling a StatusResponse, and any other value means a
 * PodcastDetailsActivity handling a Resource. Success updates that activity's views, and failure
 * shows the server message as a toast.
 */
package app.devices

import app.base.BaseActivity
import app.image.showToast
import app.model2.BookingContentResponse
import app.session.Resource
import app.session.StatusResponse
import th.or.evtetix.tkread.features.devices.ActiveDevicesActivity
import th.or.evtetix.tkread.features.library.details.podcast.PodcastDetailsActivity

/**
 * Handler สำหรับ observe ผลการลบอุปกรณ์/รายละเอียด podcast และทำ update UI เฉพาะแต่ละ Activity
 */
internal class DeviceOrPodcastResultHandler(
    private val kind: Int,
    private val activity: BaseActivity
) : (Any?) -> Unit {

    /** The same handler with the activity first, as ActiveDevicesActivity creates it. */
    constructor(activity: BaseActivity, kind: Int) : this(kind, activity)

    override fun invoke(value: Any?) {
        val target = activity
        when (kind) {
            0 -> {
                val response = value as StatusResponse?
                val success = response?.status == true
                // The cast throws ClassCastException if kind and activity do not match.
                target as ActiveDevicesActivity
                if (success) {
                    // On success the id kept in removeMessage selects the row to drop. A null id
                    // leaves the list as it is, and no callback is passed for the case where the
                    // list becomes empty.
                    val s = target.activeDevicesVm.removeMessage.value
                    if (s != null) {
                        // removeDevice(id, onLastDeviceRemoved)
                        target.activeDevicesAdapter.removeDevice(s, null)
                    }
                } else if (response != null) {
                    val s = response.message
                    if (s != null) showToast(target, s)
                }
            }

            else -> {
                // A null value, or a failure without a message, does nothing.
                val resource = value as Resource<BookingContentResponse?>?
                val success = resource?.isSuccess == true
                target as PodcastDetailsActivity
                if (success) {
                    PodcastDetailsActivity.updateTitleViews(
                        target, resource!!.data as BookingContentResponse?
                    )
                } else if (resource != null) {
                    val s = resource.message
                    if (s != null) showToast(target, s)
                }
            }
        }
    }
}
