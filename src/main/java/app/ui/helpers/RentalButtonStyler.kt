/*
 * Binds and styles a rental button from a ContentModel's rentalStatus. bindButtonState resets the
 * button, then picks a label, colors and a click listener for the status. When updateLabels is
 * set, it then runs setLabelForStatus and styleByStatus, which can overwrite that text and those
 * colors. Colors are AppPreferences strings passed through parseColorOrNull; a null result skips
 * that step. The action classes in this package change the shared ContentModel's status and call
 * bindButtonState again on the same button. Each function catches any Throwable and prints it, so
 * a failure can leave the button partly styled.
 */
package app.ui.helpers

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.Button
import androidx.core.graphics.ColorUtils
import app.content.model.ContentModel
import app.filter.SwipeRefreshListFragment
import app.image.dpToPx
import app.image.isDarkMode
import app.image.parseColorOrNull
import app.listeners.TargetClickListener
import app.preferences.AppPreferences
import model.ItemAction
import model.RentalStatus
import th.or.evtetix.tkread.R

// ---------------------------------------------------------------------
// Styling / labeling based on status
// ---------------------------------------------------------------------

/**
 * Enables or disables the button and applies colors based on the content's rental status.
 */
fun styleByStatus(button: Button, data: ContentModel) {
    try {
        val status = data.rentalStatus

        // This is an exact, case-sensitive match on the literal; a null status is not equal, so it
        // takes the enabled branch.
        if (status == "Rented") {
            // Rented => disabled
            button.isEnabled = false
            // Disabled surface/text colors
            parseColorOrNull(AppPreferences.getString("pref_color_disable"))?.let { disable ->
                val filter: ColorFilter = PorterDuffColorFilter(
                    disable,
                    PorterDuff.Mode.SRC_ATOP
                )
                // SRC_ATOP paints the disable color over the background's opaque pixels and keeps
                // its shape; a null background skips this.
                button.background?.colorFilter = filter
            }
            parseColorOrNull(AppPreferences.getString("pref_color_on_disable"))?.let { onDisable ->
                button.setTextColor(onDisable)
            }
        } else {
            // Any other state => enabled
            button.isEnabled = true
            // Only "WaitingListed" is recolored; every other non-rented status stays enabled with
            // the colors the button already has.
            if (data.rentalStatus == "WaitingListed") {
                parseColorOrNull(AppPreferences.getString("pref_color_booking_button"))?.let { secondary ->
                    applyPrimaryTint(button, secondary)
                }
                // applyPrimaryTint has just set the on_primary text color, so in dark mode this
                // replaces it with on_surface; in light mode on_primary stays.
                if (button.context.isDarkMode()) {
                    parseColorOrNull(AppPreferences.getString("pref_color_on_surface"))?.let { onSurface ->
                        button.setTextColor(onSurface)
                    }
                }
            }
        }
    } catch (t: Throwable) {
        t.printStackTrace()
    }
}

/**
 * Sets the button text based on status using ItemAction.
 */
fun setLabelForStatus(button: Button, data: ContentModel) {
    try {
        val status  = data.rentalStatus
        // An unknown or null status falls back to RENT; for example, a null status shows
        // rent_label.
        val action  = status?.let { ItemAction.lookup.map[it] } ?: ItemAction.RENT

        when (action) {
            ItemAction.RENT -> {
                button.text = button.resources.getString(R.string.rent_label)
            }
            ItemAction.WAITING_LIST -> {
                button.text = button.resources.getString(R.string.waiting_list)
            }
            ItemAction.WAITING_LISTED -> {
                val wq = data.waitingQueue
                // A null waitingQueue leaves the text as it was, such as the label bindButtonState
                // set just before; a waitingQueue of 3 formats waiting_number with "3".
                if (wq != null) {
                    button.text = button.resources.getString(R.string.waiting_number, wq.toString())
                }
            }
            else -> {
                // Any other ItemAction value gets the rented_status label.
                button.text = button.resources.getString(R.string.rented_status)
            }
        }
    } catch (t: Throwable) {
        t.printStackTrace()
    }
}

// ---------------------------------------------------------------------
// Simple action bindings
// ---------------------------------------------------------------------

/** Owned, for the toggle: followed (every toggle bound here follows a writer, publisher or category). */
private val ContentModel.isOwned get() = followStatus

/**
 * Toggle "My List" action style and click listener.
 */
fun bindToggleAction(
    button: Button,
    data: ContentModel,
    onToggle: (Boolean) -> Unit
) {
    try {
        // The comparison with true treats a null followStatus like false, so the button shows the
        // add state.
        if (data.isOwned == true) {
            button.setText(R.string.remove_from_list)
            parseColorOrNull(AppPreferences.getString("pref_color_secondary"))?.let { secondary ->
                applyRippleOutline(button, secondary)
            }
            // The owned state gets an outline in the secondary color and ToggleOffClickListener.
            // The other state gets a filled tint and ToggleOnClickListener. Both wrap the same
            // onToggle.
            button.setOnClickListener(ToggleOffClickListener(onToggle))
        } else {
            button.setText(R.string.my_list)
            parseColorOrNull(AppPreferences.getString("pref_color_secondary"))?.let { secondary ->
                applyPrimaryTint(button, secondary)
            }
            // This runs after applyPrimaryTint, which sets on_primary text, so on_secondary wins
            // when it parses.
            parseColorOrNull(AppPreferences.getString("pref_color_on_secondary"))?.let { onPrimary ->
                button.setTextColor(onPrimary)
            }
            button.setOnClickListener(ToggleOnClickListener(onToggle))
        }
    } catch (t: Throwable) {
        t.printStackTrace()
    }
}

// ---------------------------------------------------------------------
// Centralized binding for primary action button
// ---------------------------------------------------------------------

/**
 * Centralized binder for the primary action button.
 * Sets label, colors and click action from the content's rental status.
 */
fun bindButtonState(
    listener: SwipeRefreshListFragment.Listener?,
    content: ContentModel?,
    onAction2: (() -> Unit)?,
    button: Button,
    updateLabels: Boolean,
    canRent: Boolean
) {
    // The reset comes first because the same button is rebound after each status change. Without
    // it, a button disabled by the BLOCK branch would stay disabled under a later status.
    try {
        // Enabled unless a status below disables it
        button.isEnabled = true
        // Default text color
        parseColorOrNull(AppPreferences.getString("pref_color_background"))?.let { Background ->
            button.setTextColor(Background)
        }

        when {
            // The branches are tried in order and the first matching status wins; any status that
            // matches none of them gets the rent action.
            content?.rentalStatus == RentalStatus.WAITING_LISTED.value -> {
                // status = waiting listed
                button.setText(button.context.getString(R.string.booking))
                // The listener receives every binding argument, so it can rebind the button with
                // the same settings.
                button.setOnClickListener(WaitingListedClickListener(listener, content, onAction2, button, updateLabels, canRent))
                parseColorOrNull(AppPreferences.getString("pref_color_booking_button"))?.let { booking ->
                    applyRippleOutline(button, booking)
                }
            }

            content?.rentalStatus == RentalStatus.WAITING_LIST.value -> {
                // status = waiting list
                button.setText(button.context.getString(R.string.join_waiting_list))
                button.setOnClickListener(WaitingListClickListener(listener, content, onAction2, button, updateLabels, canRent))
                parseColorOrNull(AppPreferences.getString("pref_color_booking_button"))?.let { booking ->
                    applyPrimaryTint(button, booking)
                }
                if (button.context.isDarkMode()) {
                    parseColorOrNull(AppPreferences.getString("pref_color_on_surface"))?.let { onSurface ->
                        button.setTextColor(onSurface)
                    }
                }
            }

            // canRent chooses between a rented label with RentClickListener and the read/download
            // action.
            content?.rentalStatus == RentalStatus.RENTED.value -> {
                // RENTED => rented action or Read/Download
                if (canRent) {
                    button.setText(button.context.getString(R.string.rented))
                    parseColorOrNull(AppPreferences.getString("pref_color_rent_button"))?.let { rent ->
                        applyPrimaryTint(button, rent)
                    }
                    button.setOnClickListener(RentClickListener(listener, 0, content))
                } else {
                    bindDownloadAction(button, content?.contentType, onAction2)
                }
            }

            // BLOCK is the only branch here that disables the button, and the label pass at the
            // end skips it.
            content?.rentalStatus == RentalStatus.BLOCK.value -> {
                // status = block
                button.setText(button.context.getString(R.string.reserved))
                // Disable the button
                button.isEnabled = false
                // Apply disabled style
                parseColorOrNull(AppPreferences.getString("pref_color_disable"))?.let { disable ->
                    val filter: ColorFilter = PorterDuffColorFilter(
                        disable,
                        PorterDuff.Mode.SRC_ATOP
                    )
                    button.background?.colorFilter = filter
                }
                parseColorOrNull(AppPreferences.getString("pref_color_on_disable"))?.let { onDisable ->
                    button.setTextColor(onDisable)
                }
            }

            // This compares with the literal "Play", not a RentalStatus value, and shares the
            // read/download binding with the non-rentable RENTED case.
            content?.rentalStatus == "Play" -> {
                // status = play
                // Magazines and ebooks show "Read Now", other types show the download label
                bindDownloadAction(button, content?.contentType, onAction2)
            }

            else -> {
                // Rent action; timed rentals show the rental period in days
                val rentalPeriod = content?.rentalPeriod ?: 0L
                // Integer division by 86400, the number of seconds in a day, truncates: 259200
                // gives 3, 100000 gives 1, and anything under 86400 gives 0.
                val days = (rentalPeriod / 86400).toInt()
                // Only timed rentals put the day count into the text; all others use the plain
                // rent string.
                button.text = if (content?.isRentalTimed() == true) {
                    "ยืมด่วน $days วัน!"
                } else {
                    button.context.getString(R.string.rent)
                }
                button.setOnClickListener(
                    RentButtonClickListener(listener, content, onAction2, button, updateLabels, canRent)
                )
                parseColorOrNull(AppPreferences.getString("pref_color_rent_button"))?.let { rent ->
                    applyPrimaryTint(button, rent)
                }
            }
        }

        // Optional status label and style
        if (updateLabels && content != null && content.rentalStatus != RentalStatus.BLOCK.value) {
            // This runs after the branch and overwrites its text and colors; for example,
            // WaitingListed with waitingQueue 5 ends with the waiting_number label instead of
            // booking. BLOCK is excluded because styleByStatus enables every status other than
            // "Rented", which would undo the disabled state.
            setLabelForStatus(button, content)
            styleByStatus(button, content)
        }
    } catch (t: Throwable) {
        t.printStackTrace()
    }
}

/**
 * Binds the primary action button; bits of [mask] select defaults:
 * 2 => no listener, 4 => no label update, 8 => canRent false, 0x10 => no action.
 */
fun bindButtonStateWithDefaults(
    button: Button,
    content: ContentModel?,
    listener: SwipeRefreshListFragment.Listener?,
    canRent: Boolean,
    onActionClick: (() -> Unit)?,
    mask: Int
) {
    // Each set bit replaces one argument with its default, and bit 1 is ignored. For example, mask
    // 6 (bits 2 and 4) passes no listener and skips the label pass but keeps canRent and the
    // action; mask 0 passes everything through.
    val listenerArg = if ((mask and 2) != 0) null else listener
    val updateLabels = (mask and 4) == 0
    val canRentArg = if ((mask and 8) != 0) false else canRent
    val onAction = if ((mask and 0x10) != 0) null else onActionClick
    bindButtonState(listenerArg, content, onAction, button, updateLabels, canRentArg)
}

/**
 * Bind the read/download action for the given content type.
 */
fun bindDownloadAction(
    button: Button,
    candidate: String?,
    progressListener: (() -> Unit)?
) {
    try {
        // Magazines/ebooks show "Read Now"; other types show the download label
        val typeForCover = if(candidate == "magazine" || candidate == "ebook"){
            R.string.read_now
        }else{
            R.string.download
        }

        button.text = button.resources.getString(typeForCover)

        parseColorOrNull(AppPreferences.getString("pref_color_rent_button"))?.let { rent ->
            applyRippleOutline(button, rent)
        }
        // Clicks go to TargetClickListener with progressListener, which may be null.
        button.setOnClickListener(TargetClickListener(3, progressListener))
    } catch (t: Throwable) {
        t.printStackTrace()
    }
}

// ---------------------------------------------------------------------
// Styling helpers
// ---------------------------------------------------------------------


/**
 * Outline style: colored stroke & text, ripple with neutral tint.
 */
fun applyRippleOutline(button: Button, tint: Int) {
    try {
        // mutate() gives this button its own drawable state, so setStroke does not change other
        // drawables loaded from the same resource. The 1-pixel stroke is applied only when the
        // drawable is a GradientDrawable.
        val raw = button.resources.getDrawable(R.drawable.button_outline, null).mutate()
        (raw as? GradientDrawable)?.setStroke(1, tint)

        val neutralTint = Color.LTGRAY
        // One empty state set matches every state, so the ripple is always light gray; with a null
        // mask, the ripple is bounded by the outline drawable.
        val rippleTint = ColorStateList(arrayOf(IntArray(0)), intArrayOf(neutralTint))
        val ripple = RippleDrawable(rippleTint, raw, null)

        button.background = ripple
        button.setTextColor(tint)
    } catch (t: Throwable) {
        t.printStackTrace()
    }
}

/**
 * Small text "badge"-like button; text color from second, background tint from first.
 */
fun applyBadgeStyle(button: Button, colors: Pair<Int, Int>) {
    try {
        // The text is fixed at 10sp, and colors.first tints the badge background through SRC_ATOP.
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
        button.setTextColor(colors.second)

        button.background = button.resources.getDrawable(R.drawable.badge_rectangle, null)
        button.background?.colorFilter =
            PorterDuffColorFilter(colors.first, PorterDuff.Mode.SRC_ATOP)

        // The width wraps the text, the height is fixed at 22dp, and a 4dp margin goes on every
        // side; this replaces the button's current layout params.
        val params = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dpToPx(22))
        val horizontal = dpToPx(4)
        val vertical = dpToPx(4)
        params.setMargins(horizontal, vertical, horizontal, vertical)
        button.layoutParams = params
    } catch (t: Throwable) {
        t.printStackTrace()
    }
}

/**
 * Plain grey button style.
 */
fun applyGreyStyle(button: Button) {
    try {
        parseColorOrNull(AppPreferences.getString("pref_color_grey_3"))?.let { grey1 ->
            button.setTextColor(grey1)
        }
        val drawable = button.resources.getDrawable(R.drawable.button_rounded, null)
        // The background is replaced only when the drawable loads, and the text color changes only
        // when pref_color_grey_3 parses.
        drawable?.let { button.background = it }
    } catch (t: Throwable) {
        t.printStackTrace()
    }
}

/**
 * Filled style tinted with [tint], ripple in a darker blend.
 */
fun applyPrimaryTint(button: Button, tint: Int) {
    try {
        button.background = button.resources.getDrawable(R.drawable.button_filled, null)
        // The filter is applied before wrapping, so the ripple draws over the tinted filled
        // drawable.
        button.background?.colorFilter = PorterDuffColorFilter(tint, PorterDuff.Mode.SRC_ATOP)

        // This blends 60% toward black: white 0xFFFFFFFF gives 0xFF666666, since each channel
        // becomes 255 × 0.4 = 102.
        val lighterTint: Int = ColorUtils.blendARGB(tint, Color.BLACK, 0.6f)
        val states = arrayOf<IntArray>(intArrayOf())
        val colors = intArrayOf(lighterTint)
        val stateList = ColorStateList(states, colors)

        button.background = RippleDrawable(stateList, button.background, null)

        // When on_primary parses it replaces the text color here, so callers that need another
        // text color set it after this call, as styleByStatus and bindToggleAction do.
        parseColorOrNull(AppPreferences.getString("pref_color_on_primary"))?.let { onPrimary ->
            button.setTextColor(onPrimary)
        }

    } catch (t: Throwable) {
        t.printStackTrace()
    }
}

/**
 * Bind a "waiting list" button with toggle text (join/leave).
 */
fun bindWaitingListButton(
    listener: SwipeRefreshListFragment.Listener?,
    content: ContentModel?,
    button: Button
) {
    try {
        parseColorOrNull(AppPreferences.getString("pref_color_on_surface"))?.let { onSurface ->
            button.setTextColor(onSurface)
        }
        // A true licenseSampleStatus shows joined_wl; false or null shows delete_wl.
        button.text = if (content?.licenseSampleStatus == true) {
            button.context.getString(R.string.joined_wl)
        } else {
            button.context.getString(R.string.delete_wl)
        }
        button.setOnClickListener(WaitingListButtonClickListener(listener, content, button))
    } catch (t: Throwable) {
        t.printStackTrace()
    }
}

/**
 * Disabled style: grey text and compound drawables.
 */
fun applyDisabledStyle(button: Button) {
    try {
        // This uses a fixed literal color rather than a preference, unlike applyEnabledStyle.
        parseColorOrNull("#BDBDBD")?.let { grey1 ->
            button.setTextColor(grey1)
            // compoundDrawables has a null slot for each side without a drawable, so those slots
            // are dropped before tinting.
            button.compoundDrawables.filterNotNull().forEach { drawable ->
                drawable.colorFilter = PorterDuffColorFilter(grey1, PorterDuff.Mode.SRC_ATOP)
            }
        }
        // The button is disabled whether or not the color parsed.
        button.isEnabled = false
    } catch (t: Throwable) {
        t.printStackTrace()
    }
}

/**
 * Enabled style: grey text and compound drawables.
 */
fun applyEnabledStyle(button: Button) {
    try {
        parseColorOrNull(AppPreferences.getString("pref_color_grey_3"))?.let { grey1 ->
            button.setTextColor(grey1)
            button.compoundDrawables.filterNotNull().forEach { drawable ->
                drawable.colorFilter = PorterDuffColorFilter(grey1, PorterDuff.Mode.SRC_ATOP)
            }
        }
        button.isEnabled = true
    } catch (t: Throwable) {
        t.printStackTrace()
    }
}

/** The stylers above called on an object. */
object RentalButtonStyler {
    @JvmStatic
    fun bindToggleAction(button: Button, data: ContentModel, onToggle: (Boolean) -> Unit) =
        app.ui.helpers.bindToggleAction(button, data, onToggle)

    @JvmStatic
    @JvmOverloads
    fun bindButtonStateWithDefaults(button: Button, content: ContentModel?, listener: SwipeRefreshListFragment.Listener?, canRent: Boolean = false, onActionClick: (() -> Unit)? = null, mask: Int = 0) =
        app.ui.helpers.bindButtonStateWithDefaults(button, content, listener, canRent, onActionClick, mask)

    @JvmStatic
    fun bindDownloadAction(button: Button, candidate: String?, progressListener: (() -> Unit)?) =
        app.ui.helpers.bindDownloadAction(button, candidate, progressListener)

    @JvmStatic
    fun applyRippleOutline(button: Button, tint: Int) = app.ui.helpers.applyRippleOutline(button, tint)

    @JvmStatic
    fun applyGreyStyle(button: Button) = app.ui.helpers.applyGreyStyle(button)

    @JvmStatic
    fun applyPrimaryTint(button: Button, tint: Int) = app.ui.helpers.applyPrimaryTint(button, tint)

    @JvmStatic
    fun bindWaitingListButton(listener: SwipeRefreshListFragment.Listener?, content: ContentModel?, button: Button) =
        app.ui.helpers.bindWaitingListButton(listener, content, button)

    @JvmStatic
    fun applyDisabledStyle(button: Button) = app.ui.helpers.applyDisabledStyle(button)
}
