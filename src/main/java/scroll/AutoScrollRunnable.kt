package scroll

import app.book.view.AutoScrollViewHolder

/**
 * The auto-scroll step of the banner pager row: moves the holder's pager to the page its
 * currentPosition holds when the runnable runs (AutoScrollViewHolder posts it every 2 seconds).
 * kind is the holder variant; AutoScrollViewHolder passes 1.
 */
class AutoScrollRunnable(private val kind: Int, private val holder: AutoScrollViewHolder) : Runnable {
    override fun run() {
        holder.binding.pager.setCurrentItem(holder.currentPosition)
    }
}
