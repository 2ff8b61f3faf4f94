package app.ui.helpers

import android.view.View
import android.widget.Button
import app.content.model.ContentModel
import app.filter.SwipeRefreshListFragment

/*
 * The click listeners that RentalButtonStyler puts on a content's action button. Each hands the
 * click to the host listener together with the action that rebinds the button once the host's
 * request has succeeded.
 */

/** The remove-from-my-list button: reports true (it is in the list), which every caller takes as "unfollow". */
class ToggleOffClickListener(private val onToggle: (Boolean) -> Unit) : View.OnClickListener {
    override fun onClick(view: View?) = onToggle(true)
}

/** The add-to-my-list button: reports false (not in the list yet), which every caller takes as "follow". */
class ToggleOnClickListener(private val onToggle: (Boolean) -> Unit) : View.OnClickListener {
    override fun onClick(view: View?) = onToggle(false)
}

/** Rent: the host rents the content, then RentedRefreshAction marks it rented and rebinds. */
class RentButtonClickListener(
    private val listener: SwipeRefreshListFragment.Listener?,
    private val content: ContentModel?,
    private val onAction: (() -> Unit)?,
    private val button: Button,
    private val updateLabels: Boolean,
    private val canRent: Boolean
) : View.OnClickListener {
    override fun onClick(view: View?) {
        listener?.onItemActionSelected(content, RentedRefreshAction(listener, content, onAction, button, updateLabels, canRent))
    }
}

/** Join the waiting list: the host books the content, then LicenseBookingAction marks it waiting-listed. */
class WaitingListClickListener(
    private val listener: SwipeRefreshListFragment.Listener?,
    private val content: ContentModel?,
    private val onAction: (() -> Unit)?,
    private val button: Button,
    private val updateLabels: Boolean,
    private val canRent: Boolean
) : View.OnClickListener {
    override fun onClick(view: View?) {
        listener?.onItemDetailsRequested(content, LicenseBookingAction(listener, content, onAction, button, updateLabels, canRent))
    }
}

/** Already waiting-listed: the host leaves the waiting list, then WaitingListJoinAction rebinds the join action. */
class WaitingListedClickListener(
    private val listener: SwipeRefreshListFragment.Listener?,
    private val content: ContentModel?,
    private val onAction: (() -> Unit)?,
    private val button: Button,
    private val updateLabels: Boolean,
    private val canRent: Boolean
) : View.OnClickListener {
    override fun onClick(view: View?) {
        listener?.onItemStatusChanged(content, WaitingListJoinAction(listener, content, onAction, button, updateLabels, canRent))
    }
}

/** A rented content: the host opens it, as a click on the item at position does. */
class RentClickListener(
    private val listener: SwipeRefreshListFragment.Listener?,
    private val position: Int,
    private val content: ContentModel?
) : View.OnClickListener {
    override fun onClick(view: View?) {
        listener?.onItemMenuClicked(position, content, view)
    }
}

/** The waiting-list screen's button: the host acts on the entry, then WaitingListBindAction rebinds it. */
class WaitingListButtonClickListener(
    private val listener: SwipeRefreshListFragment.Listener?,
    private val content: ContentModel?,
    private val button: Button
) : View.OnClickListener {
    override fun onClick(view: View?) {
        listener?.onItemProgressChanged(content, WaitingListBindAction(listener, content, button))
    }
}
