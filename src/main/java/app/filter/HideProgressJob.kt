/*
 * Runs on a row's views to end a download display: the bottom bar is hidden, reset to zero and set
 * indeterminate, and the cover is drawn fully opaque when visible is true or at half opacity
 * otherwise.
 */
package app.filter

import th.or.evtetix.tkread.R
import app.book.view.ContentViewHolder
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import kotlinx.coroutines.CoroutineScope

// Hides the download progress of a book cell and sets the cover's opacity
class HideProgressJob(
    private val holder: ContentViewHolder,
    private val visible: Boolean
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        with(holder.itemView) {
            findViewById<ProgressBar>(R.id.bottomProgress)?.apply {
                visibility = View.GONE
                progress = 0
                isIndeterminate = true
            }
            findViewById<ImageView>(R.id.ivBackground)?.alpha =
                if (visible) 1.0F else 0.5F
        }
    }
}
