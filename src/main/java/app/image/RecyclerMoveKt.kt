package app.image

import androidx.recyclerview.widget.RecyclerView

fun RecyclerView.Adapter<*>.notifyMove(start: Int, end: Int) {
    val observer = this // The adapter forwards each notification to its registered observers.
    try {
        // With start 0, item 0 is redrawn, and 1..end are inserted only when end exceeds 1.
        when {
            start != 0 -> {
                when {
                    // 0 up to the smaller of start and end is redrawn. The span between them is
                    // removed when moving back and inserted when moving forward.
                    start > end -> {
                        notifyItemRangeChanged(0, end)
                        observer.notifyItemRangeRemoved(end, start - end)
                    }
                    start < end -> {
                        notifyItemRangeChanged(0, start)
                        observer.notifyItemRangeInserted(start, end - start)
                    }
                    else -> {
                        notifyItemRangeChanged(0, start)
                    }
                }
            }
            else -> {
                notifyItemChanged(0)
                if (end > 1) {
                    observer.notifyItemRangeInserted(1, end)
                }
            }
        }
    } catch (th: Throwable) { th.printStackTrace() }
}
