/*
 * Rebinds a waiting-list button from a copy of the content with licenseSampleStatus set to true,
 * so bindWaitingListButton shows the joined_wl label.
 */
package app.ui.helpers

import android.widget.Button
import app.content.model.ContentModel
import app.filter.SwipeRefreshListFragment
import kotlin.jvm.internal.Lambda

class WaitingListBindAction(
    private val listener: SwipeRefreshListFragment.Listener?,
    private val content: ContentModel?,
    private val button: Button
) : Lambda<Unit>(0), () -> Unit {
    override fun invoke() {
        // Rebind the button with an updated copy of the content
        val updated = content?.copy(licenseSampleStatus = true)
        if (updated != null) {
            bindWaitingListButton(listener, updated, button)
        }
    }
}
