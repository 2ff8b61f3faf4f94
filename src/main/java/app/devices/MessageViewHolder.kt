package app.devices

import android.view.View
import app.model2.ActiveDevices

/**
 * Click on a device row's remove icon: hands the device's token, its id (the row to drop once it
 * is removed) and the shown name to the row's listener.
 */
internal class MessageViewHolder(
    val holder: DeviceViewHolder,
    val device: ActiveDevices.Device,
    val message: String
) : View.OnClickListener {
    override fun onClick(view: View) {
        holder.listener.onDeviceRemove(device.deviceToken, device.deviceId, message)
    }
}
