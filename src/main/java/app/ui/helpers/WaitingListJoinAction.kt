/*
 * Zero-argument action that sets the shared ContentModel's status to WAITING_LIST and rebinds the
 * button through bindButtonState, which then shows the join-waiting-list label and
 * WaitingListClickListener.
 */
package app.ui.helpers

import android.widget.Button
import app.content.model.ContentModel
import app.filter.SwipeRefreshListFragment
import kotlin.jvm.internal.Lambda
import model.RentalStatus

class WaitingListJoinAction(
    private val listener: SwipeRefreshListFragment.Listener?,
    private val content: ContentModel?,
    private val onAction: (() -> Unit)?,
    private val button: Button,
    private val updateLabels: Boolean,
    private val canRent: Boolean
) : Lambda<Unit>(0), () -> Unit {
    override fun invoke() {
        content?.rentalStatus = RentalStatus.WAITING_LIST.value
        bindButtonState(listener, content, onAction, button, updateLabels, canRent)
    }
}
