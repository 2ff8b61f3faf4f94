/*
 * Feeds the notification RecyclerView from a mutable items list that the handlers in this package
 * also edit in place before calling the notify methods. An empty list is shown as a single row of
 * view type 0, bound to a MessageViewHolder with the no_content string. Otherwise each position
 * maps to items[position] with view type 1 and a NotificationViewHolder. Row views are built by
 * looking up each child by id and assembling a NotificationItemBinding. Binding fills in the text,
 * image, click listeners, read-state background and theme colours, and prints any exception
 * instead of throwing.
 */
package app.notification

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.filter.MessageViewHolder
import app.image.dpToPx
import app.image.formatBuddhistDate
import app.image.loadImage
import app.model2.NotificationResponse
import th.or.evtetix.tkread.R
import th.or.evtetix.tkread.features.notification.NotificationActivity
import viewbinding.FrameBinding
import viewbinding2.NotificationItemBinding
import kotlin.math.max

class NotificationAdapter(val items: ArrayList<NotificationResponse.Notification2>, val activity: NotificationActivity) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Never below 1, so the empty-list placeholder has a row: 0 items gives 1, 5 items gives 5.
     */
    override fun getItemCount(): Int {
        return max(1, items.size)
    }

    override fun getItemViewType(position: Int): Int {
        // Regular notification row unless the list is empty
        return if (0 != position || !items.isEmpty()) {
            1
        } else {
            // Show message
            0
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The type is checked again here so that the placeholder at position 0 never indexes into
        // an empty list.
        if (1 == getItemViewType(position)) {
            val item = items[position]
            (holder as? NotificationViewHolder)?.apply {
                try {
                    with(item) {
                        with(binding) {
                            // Built with a string template, so a null title becomes the text
                            // "null" here, while titleText falls back to an empty string.
                            val title = "${item.title}"
                            coverImageView.loadImage(item.coverImage ?: "", dpToPx(4), false)
                            titleText.text = item.title ?: ""
                            bodyText.text = item.body ?: ""
                            // Joins the trimmed part of timeExpire before its first colon with the
                            // parsed expiry time in Buddhist-era format. For example, "Label: x"
                            // contributes "Label". A null or unparseable part contributes an empty
                            // string.
                            expireText.text = (item.timeExpire?.split(":")?.get(0)?.trim() ?: "") + " " + (item.parseTimeExpire()?.formatBuddhistDate("dd/MM/yyyy เวลา HH:mm น.") ?: "")
                            timestampText.text = item.timeStamp?.formatBuddhistDate("dd/MM/yyyy เวลา HH:mm น.") ?: ""
                            menuButton.setOnClickListener(ActionClickListener(this@apply, item, title))
                            itemView.setOnClickListener(MultiClickListener(this@with, this@apply, item, 0))
                            // The audio icon is visible only when contentType is exactly
                            // "audioBook".
                            audioIcon.visibility = if ("audioBook" != item.contentType) View.GONE else View.VISIBLE
                        }
                    }
                    // A null read flag counts as unread.
                    val isRead = item.read == true
                    try {
                        // This has its own try, so a failure to load the drawable still lets
                        // applyThemeColors run.
                        binding.container.background = if (isRead) itemView.context.getDrawable(R.drawable.fmr_bookmark_red) else itemView.context.getDrawable(R.drawable.fmr_bookmark_black)
                    } catch(e: Throwable) {
                        e.printStackTrace()
                    }
                    // Theme colours are reapplied on every bind, after the text and background
                    // have been set.
                    applyThemeColors()
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }
        } else {
            // Placeholder row: only position 0 while items is empty reaches this branch.
            val message = holder.itemView.resources.getString(R.string.no_content)
            (holder as? MessageViewHolder)?.apply {
                showMessage(message)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) : RecyclerView.ViewHolder {
        // Placeholder
        if (0 == viewType) {
            return MessageViewHolder(FrameBinding.inflate(LayoutInflater.from(parent.context), parent).root)
        }
        // attachToRoot is false because the RecyclerView attaches the row view itself.
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.notification_item, parent, false)
        // Look up each child view; the id of the first missing one is reported
        var id = R.id.btn_item_menu
        val menuButton: ImageView? = ViewBindings.findChildViewById(view, id)
        if (menuButton != null) {
            id = R.id.image_audio_icon
            val audioIcon: ImageView? = ViewBindings.findChildViewById(view, id)
            if (audioIcon != null) {
                id = R.id.image_cover
                val coverImageView: ImageView? = ViewBindings.findChildViewById(view, id)
                if (coverImageView != null) {
                    // The root is cast to LinearLayout and passed to the binding twice.
                    val layout = view as LinearLayout
                    id = R.id.text_notification_timestamp
                    val timestampText: TextView? = ViewBindings.findChildViewById(view, id)
                    if (timestampText != null) {
                        id = R.id.text_notification_expire
                        val expireText: TextView? = ViewBindings.findChildViewById(view, id)
                        if (expireText != null) {
                            id = R.id.text_notification_title
                            val titleText: TextView? = ViewBindings.findChildViewById(view, id)
                            if (titleText != null) {
                                id = R.id.text_message_body
                                val bodyText: TextView? = ViewBindings.findChildViewById(view, id)
                                if (bodyText != null) {
                                    val itemBinding = NotificationItemBinding(layout, menuButton, audioIcon, coverImageView, layout, timestampText, expireText, titleText, bodyText)
                                    return NotificationViewHolder(itemBinding, activity)
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null. At that point id still holds the id of the
        // failed lookup, so the message names that view.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
    }

}
