/*
 * When invoked, hides the progressBar beside the button, marks the shared ContentModel as RENTED
 * and rebinds the button through bindButtonState. Depending on canRent, the button then shows
 * either the rented label or the read/download action.
 */
package app.ui.helpers

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import app.content.model.ContentModel
import app.filter.SwipeRefreshListFragment
import kotlin.jvm.internal.Lambda
import model.RentalStatus
import th.or.evtetix.tkread.R

class RentedRefreshAction(
    private val listener: SwipeRefreshListFragment.Listener?,
    private val content: ContentModel?,
    private val onAction: (() -> Unit)?,
    private val button: Button,
    private val updateLabels: Boolean,
    private val canRent: Boolean
) : Lambda<Unit>(0), () -> Unit {
    override fun invoke() {
        // Hide the progress view next to the button
        try {
            // A missing or non-ViewGroup parent, or a missing progressBar, just skips the hiding;
            // any error is printed, so the rebind still runs.
            val container = button.parent as? ViewGroup
            val progressBar = container?.findViewById<View>(R.id.progressBar)
            progressBar?.visibility = View.GONE
        } catch (err: Throwable) {
            err.printStackTrace()
        }

        // The status is set before rebinding so that bindButtonState takes its RENTED branch.
        content?.rentalStatus = RentalStatus.RENTED.value
        bindButtonState(listener, content, onAction, button, updateLabels, canRent)
    }
}
