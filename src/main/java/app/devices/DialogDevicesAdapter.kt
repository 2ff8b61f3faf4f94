/*
 * Binds a list of devices to rows, naming each device and showing either a this-device label or
 * its last-used time with a menu icon. Rows are built from item_device, and the last row can be
 * left without the list background when showLastItemBackground is set. removeDevice drops a row by
 * id in place, rebinds the new last row and calls the given listener once the list is empty. The
 * devices list is exposed and can be changed in place by other code.
 */
package app.devices

import th.or.evtetix.tkread.R
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.callbacks.ActionClickHandler
import app.image.formatBuddhistDate
import app.listeners.ActivityAction
import app.model2.ActiveDevices
import viewbinding2.ItemHost

internal class DialogDevicesAdapter(
    val devices: ArrayList<ActiveDevices.Device>,
    private val listener: DeviceActionListener,
    private val showLastItemBackground: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int {
        return devices.size
    }

    /**
     * The view type is ignored, so every row uses the same layout; missingId names the first
     * absent view in the exception.
     */
    override fun onCreateViewHolder(parent: ViewGroup, i: Int): RecyclerView.ViewHolder {
        val inflate = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_device, parent, false)
        // Bind the row views; a missing child view is a layout error
        var missingId = R.id.btn_item_menu
        val icon = ViewBindings.findChildViewById<ImageView>(inflate, R.id.btn_item_menu)
        if (icon != null) {
            missingId = R.id.device_item_container
            val container = ViewBindings.findChildViewById<RelativeLayout>(inflate, R.id.device_item_container)
            if (container != null) {
                missingId = R.id.text_device_status
                val statusText = ViewBindings.findChildViewById<TextView>(inflate, R.id.text_device_status)
                if (statusText != null) {
                    missingId = R.id.text_device_name
                    val nameText = ViewBindings.findChildViewById<TextView>(inflate, R.id.text_device_name)
                    if (nameText != null) {
                        val u = ItemHost(inflate as FrameLayout, icon, container, statusText, nameText)
                        return DeviceViewHolder(u, listener)
                    }
                }
            }
        }
        val resourceName = inflate.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, i: Int) {
        val device = devices[i]
        val holder = viewHolder
        if (holder is DeviceViewHolder) {
            val size = devices.size
            var isLast = false
            // With 3 devices and showLastItemBackground true, rows 0 and 1 get
            // list_item_background and row 2 gets none; with the flag false every row gets it.
            if (i == size - 1 && this.showLastItemBackground) {
                isLast = true
            }
            val itemView = holder.binding.root
            val statusText = holder.binding.statusText
            val icon = holder.binding.icon
            try {
                val s =
                    (device.deviceName + " " + device.deviceModel) + " " + device.osVersion
                // Without a display name, the row shows the device name, model and OS version
                // joined by spaces.
                holder.binding.nameText.text = device.displayName ?: s
                if (device.isHostDevice == true) {
                    statusText.text = "เครื่องนี้"
                    // The host device's icon is hidden but keeps its space. Its click listener is
                    // cleared so a recycled holder does not keep another row's listener.
                    icon.visibility = View.INVISIBLE
                    icon.setOnClickListener(null)
                } else {
                    val lastUsed = device.loginDate
                        ?.let { formatBuddhistDate(it, "dd-MM-yyyy เวลา HH:mm น.") }
                        ?.trim() ?: "-"
                    statusText.text = "ใช้งานล่าสุดเมื่อ : " + lastUsed
                    icon.visibility = View.VISIBLE
                    icon.setOnClickListener(
                        MessageViewHolder(holder, device, s)
                    )
                }
                itemView.setOnClickListener(ActionClickHandler(2, holder.binding))
                holder.applyPreferenceColors()
                try {
                    var drawable: Drawable? = null
                    val container = holder.binding.container
                    if (!isLast) {
                        val resources = itemView.resources
                        drawable = resources.getDrawable(R.drawable.list_item_background, null as Resources.Theme?)
                    }
                    container.background = drawable
                } catch (e: Throwable) {
                    e.printStackTrace()
                }


                return
            } catch (e: Throwable) {
                e.printStackTrace()
                return
            }
        }
    }

    /**
     * Removes the first row whose deviceId matches; a null or unknown id changes nothing.
     */
    fun removeDevice(deviceId: String?, listener: ActivityAction?) {
        val list = this.devices
        if (deviceId != null) {
            try {
                val index = list.indexOfFirst { it.deviceId == deviceId }
                if (index >= 0 && index < list.size) {
                    list.removeAt(index)
                    this.notifyItemRemoved(index)
                    if (list.isEmpty()) {
                        if (listener != null) {
                            // The listener runs only when this removal empties the list.
                            listener()
                            return
                        }
                        return
                    } else {
                        // The row that is now last must be rebound so it drops its background:
                        // removing row 2 of 3 rebinds row 1.
                        this.notifyItemChanged(list.size - 1)
                        return
                    }
                } else {
                    return
                }
            } catch (ex: Throwable) {
                ex.printStackTrace()
            }
        }
    }

}
