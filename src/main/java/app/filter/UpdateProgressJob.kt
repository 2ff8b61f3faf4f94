package app.filter

import th.or.evtetix.tkread.R
import app.book.view.ContentViewHolder
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import kotlinx.coroutines.CoroutineScope

class UpdateProgressJob(
    private val holder: ContentViewHolder,
    private val progress: Int
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // local copy so that ProgressBar's own progress property does not shadow it
        val progress = this.progress
        with(holder.itemView) {
            // show “top” progress only if small
            findViewById<ProgressBar>(R.id.topProgress)?.apply {
                // Up to 5 only the indeterminate top bar shows, and above 5 only the determinate
                // bottom bar shows. The two are never visible together.
                visibility = if (progress <= 5) View.VISIBLE else View.GONE
                isIndeterminate = true
            }
            // show “bottom” progress when large
            findViewById<ProgressBar>(R.id.bottomProgress)?.apply {
                visibility = if (progress > 5) View.VISIBLE else View.GONE
                this.progress = progress
                isIndeterminate = false
            }
            // fade background in sync
            findViewById<ImageView>(R.id.ivBackground)?.alpha =
                0.5f + progress * 0.005f
        }
    }
}
