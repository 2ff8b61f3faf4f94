package app.image

import androidx.recyclerview.widget.RecyclerView

fun RecyclerView.Adapter<*>.notifyMove(start: Int, end: Int) {
    val observer = this.a // RecyclerView.Adapter<*>.mObservable property.
    try {
        // With start 0, g receives 0, and d is given 1..end only when end exceeds 1.
        when {
            start != 0 -> {
                when {
                    // i receives 0 and the smaller of start and end. The span between them goes to
                    // e when moving back and to d when moving forward.
                    start > end -> {
                        i(0, end)
                        observer.e(end, start)
                    }
                    start < end -> {
                        i(0, start)
                        observer.d(start, end)
                    }
                    else -> {
                        i(0, start)
                    }
                }
            }
            else -> {
                g(0)
                if (end > 1) {
                    observer.d(1, end)
                }
            }
        }
    } catch (th: Throwable) { th.printStackTrace() }
}
