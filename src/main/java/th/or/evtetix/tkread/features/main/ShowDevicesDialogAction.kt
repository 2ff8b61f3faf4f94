/*
 * Shows the device list dialog from MainActivity. It passes a fixed Thai title and a copy of the
 * device list as fragment arguments.
 */
package th.or.evtetix.tkread.features.main

import android.os.Bundle
import app.devices.DeviceListDialogFragment
import app.model2.ActiveDevices.Device

class ShowDevicesDialogAction(private val data: ArrayList<Device>, private val activity: MainActivity): () -> Unit {
    override fun invoke() {
        // A new ArrayList, so the arguments do not hold the caller's list object.
        val devices = ArrayList(data)
        val deviceListDialog = DeviceListDialogFragment()
        val bundle = Bundle().apply {
            putString("dialog-title", "จัดการอุปกรณ์")
            putParcelableArrayList("dialog-device", devices)
        }
        deviceListDialog.arguments = bundle
        // Shown through the activity's fragment manager under the tag "dialog-devices".
        deviceListDialog.show(activity.supportFragmentManager, "dialog-devices")
    }
}
