/*
 * Applies a device list result or a podcast details result to the activity chosen by kind: 0 means
 * an ActiveDevicesActivity, and any other value a PodcastDetailsActivity. For devices, success
 * replaces the adapter's rows and redraws the whole list. For podcasts, success refreshes the
 * title views. In both cases a failed result shows its message as a toast, and a null value
 * changes nothing.
 */
package app.devices

import app.base.BaseActivity
import app.image.showToast
import app.model2.ActiveDevices
import app.model2.BookingContentResponse
import app.session.Resource
import th.or.evtetix.tkread.features.devices.ActiveDevicesActivity
import th.or.evtetix.tkread.features.library.details.podcast.PodcastDetailsActivity

/**
 * Handler สำหรับ observe รายการอุปกรณ์/รายละเอียด podcast และทำ update UI เฉพาะแต่ละ Activity
 */
internal class DeviceOrPodcastUpdateHandler(
    private val kind: Int,
    private val activity: BaseActivity
) : (Any?) -> Unit {

    /** The same handler with the activity first, as ActiveDevicesActivity creates it. */
    constructor(activity: BaseActivity, kind: Int) : this(kind, activity)

    override fun invoke(value: Any?) {
        val target = activity
        var b1: Boolean? = null
        when (kind) {
            0 -> {
                val resource = value as Resource<ActiveDevices?>?
                val success = resource?.isSuccess == true
                target as ActiveDevicesActivity
                if (success) {
                    // Null entries are dropped, so devices [A, null, B] become the rows A and B. A
                    // success without data or without a device list clears every row.
                    val list: List<ActiveDevices.Device>? =
                        (resource!!.data as ActiveDevices?)?.devices?.filterNotNull()
                    if (list != null) {
                        val i = ActiveDevicesActivity.DEFAULT_INDEX
                        val copy = ArrayList(list.toList())
                        val adapter = target.activeDevicesAdapter
                        val devices = adapter.devices
                        // The adapter's own list is cleared and refilled in place rather than
                        // replaced, since the adapter holds it as a val; notifyDataSetChanged then
                        // rebinds all rows.
                        devices.clear()
                        devices.addAll(copy)
                        adapter.notifyDataSetChanged()
                    } else {
                        val adapter = target.activeDevicesAdapter
                        val collected = ArrayList<ActiveDevices.Device>()
                        val devices = adapter.devices
                        devices.clear()
                        devices.addAll(collected)
                        adapter.notifyDataSetChanged()
                    }
                } else if (resource != null) {
                    val s = resource.message
                    if (s != null) showToast(target, s)
                }
            }

            else -> {
                val resource = value as Resource<BookingContentResponse?>?
                if (resource?.isSuccess != null) {
                    b1 = resource.isSuccess

                }
                target as PodcastDetailsActivity
                if (b1 == true) {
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
