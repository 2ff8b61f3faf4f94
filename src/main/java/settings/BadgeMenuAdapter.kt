/*
 * Builds the settings menu from an array of label strings and shows it with three row layouts: a
 * badge row at position 1, card rows at positions 2 and 3, and plain rows elsewhere. The init
 * block attaches fixed icons to the first ten labels. It then removes entries depending on whether
 * the client config names a guest role, so positions count the list after removal.
 * onCreateViewHolder inflates each layout and builds its binding by hand, throwing if a required
 * child view is missing. onBindViewHolder sets the icon, text, preference colours and a click
 * listener. Badge numbers are read from badgeCounts only at bind time, so a new value appears only
 * after rows are rebound.
 */
package settings

import th.or.evtetix.tkread.R
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.image.isDarkMode
import app.image.parseClientConfig
import app.image.parseColorOrNull
import app.model2.MemberSettings
import app.notification.listener.DialogButtonClickListener
import app.notification.listener.MultiActionClickListener
import app.preferences.AppPreferences
import viewbinding.ItemFrameBinding
import viewbinding2.FrameImageBinding
import ui.binding.ItemRowBinding

class BadgeMenuAdapter(
        messages: Array<String?>,
        private val callback: SettingsFragment,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Menu entries left after the guest or non-guest removal. They are assigned once in init and
     * not modified elsewhere in this class.
     */
    private val items: ArrayList<SettingsMenuItem>
    /**
     * Source of the badge numbers. When it is null every count is 0, and assigning it does not
     * notify the adapter.
     */
    var badgeCounts: MemberSettings? = null

    /** The badge counts under the name MainTitleHandler sets them. */
    var settings: MemberSettings?
        get() = badgeCounts
        set(value) { badgeCounts = value }

    /**
     * The view type depends only on position, not on the entry. Position 1 is the badge layout, 2
     * and 3 use the card layout, and every other position, including 0, uses the plain row layout.
     */
    override fun getItemViewType(position: Int) = when {
        position == 1 -> 2
        listOf(2, 3).contains(position) -> 1
        else -> 0
    }

    override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int,
    ): RecyclerView.ViewHolder {
        // Each branch records the first missing child id here before falling through to the throw.
        // The default covers a missing title, which is the last lookup in every branch.
        var missingId = R.id.text_menu_item_title
        when (viewType) {
            1 -> {
                val rowView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_settings_menu_card, parent, false)
                val firstImage = ViewBindings.findChildViewById<ImageView>(rowView, R.id.image_menu_icon)
                if (firstImage != null) {
                    val secondImage = ViewBindings.findChildViewById<ImageView>(rowView, R.id.image_menu_arrow)
                    if (secondImage != null) {
                        // Required by the layout, but not kept in the binding
                        if (ViewBindings.findChildViewById<TextView>(rowView, R.id.text_menu_description) != null) {
                            val titleText = ViewBindings.findChildViewById<TextView>(rowView, R.id.text_menu_item_title)
                            if (titleText != null) {
                                // The card layout's root must be a FrameLayout, or this cast
                                // throws.
                                val binding = FrameImageBinding(
                                        rowView as FrameLayout, firstImage, secondImage, titleText
                                )
                                // The card layout (type 1) yields a RowViewHolder and the plain
                                // layout yields a CardViewHolder, and onBindViewHolder dispatches
                                // on these holder classes.
                                return RowViewHolder(binding, callback)
                            }
                        } else {
                            missingId = R.id.text_menu_description
                        }
                    } else {
                        missingId = R.id.image_menu_arrow
                    }
                } else {
                    missingId = R.id.image_menu_icon
                }
                throw NullPointerException(
                        "Missing required view with ID: " + rowView.resources.getResourceName(missingId)
                )
            }

            2 -> {
                val rowView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_settings_menu_badge, parent, false)
                val firstImage = ViewBindings.findChildViewById<ImageView>(rowView, R.id.image_menu_icon)
                if (firstImage != null) {
                    val secondImage = ViewBindings.findChildViewById<ImageView>(rowView, R.id.image_menu_arrow)
                    if (secondImage != null) {
                        val badgeText = ViewBindings.findChildViewById<TextView>(rowView, R.id.text_menu_badge)
                        if (badgeText != null) {
                            val titleText = ViewBindings.findChildViewById<TextView>(rowView, R.id.text_menu_item_title)
                            if (titleText != null) {
                                // The badge layout has the only binding that includes a badge
                                // TextView, so only rows at position 1 can show a count.
                                val binding = ItemRowBinding(
                                        rowView as FrameLayout, firstImage, secondImage, badgeText, titleText
                                )
                                return MenuItemViewHolder(binding, callback)
                            }
                        } else {
                            missingId = R.id.text_menu_badge
                        }
                    } else {
                        missingId = R.id.image_menu_arrow
                    }
                } else {
                    missingId = R.id.image_menu_icon
                }
                throw NullPointerException(
                        "Missing required view with ID: " + rowView.resources.getResourceName(missingId)
                )
            }

            else -> {
                val rowView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_settings_menu_row, parent, false)
                val firstImage = ViewBindings.findChildViewById<ImageView>(rowView, R.id.image_menu_icon)
                if (firstImage != null) {
                    val secondImage = ViewBindings.findChildViewById<ImageView>(rowView, R.id.image_menu_arrow)
                    if (secondImage != null) {
                        val titleText = ViewBindings.findChildViewById<TextView>(rowView, R.id.text_menu_item_title)
                        if (titleText != null) {
                            val binding = ItemFrameBinding(
                                    rowView as FrameLayout, firstImage, secondImage, titleText
                            )
                            return CardViewHolder(binding, callback)
                        }
                    } else {
                        missingId = R.id.image_menu_arrow
                    }
                } else {
                    missingId = R.id.image_menu_icon
                }
                throw NullPointerException(
                        "Missing required view with ID: " + rowView.resources.getResourceName(missingId)
                )
            }
        }
    }


    /**
     * Worked example for a non-guest list: position 1 shows the notification-icon entry with the
     * notification count. Positions 2 and 3 compute the favorite and follow counts, but their
     * holders never show a number.
     */
    override fun onBindViewHolder(
            holder: RecyclerView.ViewHolder,
            position: Int,
    ) {
        val item = items[position]
        // Only positions 1 to 3 map to a counter. A null badgeCounts or a null field gives 0.
        val count = when (position) {
            1 -> badgeCounts?.notification
            2 -> badgeCounts?.favorite
            3 -> badgeCounts?.follow
            else -> 0
        } ?: 0
        when (holder) {
            is CardViewHolder -> {
                val title = item.message
                val binding = holder.binding
                (binding.overlayView as ImageView).setImageResource(item.iconId)
                binding.labelView.text = title
                // Colours apply only when pref_color_title parses; otherwise the row keeps its
                // layout colours. In dark mode the icon reuses the title colour. In light mode the
                // !! throws out of onBindViewHolder if pref_color_primary does not parse.
                parseColorOrNull(AppPreferences.getString("pref_color_title"))?.also { color ->
                    val primaryColor = when {
                        AppPreferences.context.isDarkMode -> {
                            color
                        }

                        else -> {
                            parseColorOrNull(AppPreferences.getString("pref_color_primary"))!!
                        }
                    }
                    // SRC_ATOP tints only the opaque pixels, so the icon shape keeps its outline.
                    val filter1 = PorterDuffColorFilter(primaryColor, PorterDuff.Mode.SRC_ATOP)
                    (binding.overlayView as ImageView).drawable.colorFilter = filter1
                    (binding.contentView as ImageView).drawable.colorFilter =
                            PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP)
                    binding.labelView.setTextColor(color)
                }

                // A new listener is set on every bind, replacing the one left from whatever entry
                // this recycled holder showed before.
                val listener = CardClickListener(holder, 0, item)
                holder.itemView.setOnClickListener(listener)
            }

            is RowViewHolder -> {
                val title = item.message
                val binding = holder.binding
                // In this binding the entry icon goes into rightImage, while leftImage only
                // receives the title-colour tint.
                binding.rightImage.setImageResource(item.iconId)
                binding.caption.text = title
                // Same colour rules as the card branch, including the throw in light mode when
                // pref_color_primary does not parse.
                parseColorOrNull(AppPreferences.getString("pref_color_title"))?.also { color ->
                    val primaryColor = when {
                        AppPreferences.context.isDarkMode -> {
                            color
                        }

                        else -> {
                            parseColorOrNull(AppPreferences.getString("pref_color_primary"))!!
                        }
                    }
                    val filter1 = PorterDuffColorFilter(primaryColor, PorterDuff.Mode.SRC_ATOP)
                    binding.rightImage.drawable.colorFilter = filter1
                    binding.leftImage.drawable.colorFilter =
                            PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP)
                    binding.caption.setTextColor(color)
                }

                val listener = MultiActionClickListener(holder, 1, item)
                holder.itemView.setOnClickListener(listener)
            }

            is MenuItemViewHolder -> {
                val title = item.message
                val binding = holder.binding
                // The badge binding's divider view shows the entry icon, subtitle shows its label
                // and title shows the count.
                binding.divider.setImageResource(item.iconId)
                binding.subtitle.text = title
                var label = count.toString()

                // Counts above 99 are shown as "N+"
                if (count > 99) {
                    // The number is not capped, so a count of 150 shows "150+", while 99 shows
                    // "99".
                    label = "$count+"
                    binding.title.text = label
                } else {
                    binding.title.text = label
                }


                // A zero count hides the badge with GONE, so it takes no space in the row.
                binding.title.visibility = if (count > 0) {
                    View.VISIBLE
                } else {
                    View.GONE
                }

                binding.title.text = label

                // A new listener is set on every bind, as in the other branches.
                val listener = DialogButtonClickListener(holder, 1, item)

                holder.itemView.setOnClickListener(listener)


                // Unlike the other two branches, any exception here, including the !! below, is
                // printed and skipped, and the row keeps whatever colours it had before.
                try {
                    parseColorOrNull(AppPreferences.getString("pref_color_title"))?.also { color ->
                        val primaryColor = when {
                            AppPreferences.context.isDarkMode -> {
                                color
                            }

                            else -> {
                                parseColorOrNull(AppPreferences.getString("pref_color_primary"))!!
                            }
                        }
                        val filter1 = PorterDuffColorFilter(primaryColor, PorterDuff.Mode.SRC_ATOP)
                        binding.divider.drawable.colorFilter = filter1
                        binding.icon.drawable.colorFilter =
                                PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP)
                        binding.subtitle.setTextColor(color)
                    }
                    // The badge number takes pref_color_on_primary when that preference parses,
                    // independent of the title colour.
                    parseColorOrNull(AppPreferences.getString("pref_color_on_primary"))?.also { color ->
                        binding.title.setTextColor(color)
                    }
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }


        }
    }

    /**
     * messages must have at least ten entries. The index assignments throw
     * IndexOutOfBoundsException on fewer than ten, and item!! throws on any null entry. Entries
     * past the tenth keep icon 0 and stay in the list.
     */
    init {
        val menuItems = ArrayList<SettingsMenuItem>()
        val defaultItems = ArrayList<SettingsMenuItem>()
        for (item in messages) {
            val settingsMenuItem = SettingsMenuItem()
            settingsMenuItem.iconId = 0
            settingsMenuItem.message = item!!
            defaultItems.add(settingsMenuItem)
        }

        // Icons are matched to positions in messages, so the labels must arrive in this fixed
        // order.
        defaultItems[0].iconId = R.drawable.menu_item_mobile
        defaultItems[1].iconId = R.drawable.menu_item_employee
        defaultItems[2].iconId = R.drawable.menu_item_notification
        defaultItems[3].iconId = R.drawable.menu_item_smart
        defaultItems[4].iconId = R.drawable.menu_item_password
        defaultItems[5].iconId = R.drawable.menu_item_sign_out
        defaultItems[6].iconId = R.drawable.menu_item_service
        defaultItems[7].iconId = R.drawable.menu_item_contact
        defaultItems[8].iconId = R.drawable.menu_item_company
        defaultItems[9].iconId = R.drawable.menu_item_exit

        // Guests only see a reduced set of entries; everyone else loses the first one
        val isGuest =
                parseClientConfig(AppPreferences.clientConfig)?.role?.equals("guest", ignoreCase = true) == true
        // The role comparison ignores case, and an unparsable config or a missing role counts as
        // non-guest.
        if (isGuest) {
            // Removals run from the highest index down, so earlier removals do not shift the
            // indices still to be removed. A guest keeps original entries 0 and 7, the mobile and
            // contact icons, and the contact entry lands on the badge row.
            defaultItems.removeAt(9)
            defaultItems.removeAt(8)
            defaultItems.removeAt(6)
            defaultItems.removeAt(5)
            defaultItems.removeAt(4)
            defaultItems.removeAt(3)
            defaultItems.removeAt(2)
            defaultItems.removeAt(1)
        } else {
            // Non-guests keep original entries 1 to 9. The notification-icon entry lands at
            // position 1, the badge row, and the smart and password entries at 2 and 3, the card
            // rows.
            defaultItems.removeAt(0)
        }

        menuItems.addAll(defaultItems)
        items = menuItems
    }

    override fun getItemCount() = items.size


}
