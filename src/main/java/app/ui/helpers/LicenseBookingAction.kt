/*
 * Takes a license id and a queue position, moves the shared ContentModel into the waiting-listed
 * state, then rebinds the button through bindButtonState so it shows the booking label and
 * listener.
 */
package app.ui.helpers

import android.widget.Button
import app.content.model.ContentModel
import app.filter.SwipeRefreshListFragment
import app.image.isUuid
import kotlin.jvm.internal.Lambda
import model.RentalStatus

class LicenseBookingAction(
    private val listener: SwipeRefreshListFragment.Listener?,
    private val content: ContentModel?,
    private val onAction: (() -> Unit)?,
    private val button: Button,
    private val updateLabels: Boolean,
    private val canRent: Boolean
) : Lambda<Unit>(2), (String, Int) -> Unit {
    override fun invoke(licenseId: String, queue: Int) {
        // Only an id that passes isUuid replaces licenseId; any other string keeps the old id.
        licenseId.takeIf { isUuid(it) }?.let { id -> content?.licenseId = id }
        // A queue of 0 or less leaves both queue fields unchanged; for example, 4 sets queue and
        // waitingQueue to 4.
        if (queue > 0) {
            content?.queue = queue
            content?.waitingQueue = queue
        }
        content?.rentalStatus = RentalStatus.WAITING_LISTED.value
        bindButtonState(listener, content, onAction, button, updateLabels, canRent)
    }
}
