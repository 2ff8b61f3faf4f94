package app.library.details2

import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

/**
 * Keeps the book details page's enclosing scroll views from taking over a drag that starts on a
 * horizontal section list (the related-content list); it never intercepts the events itself.
 */
class ParentTouchInterceptor(private val fragment: BookDetailFragment) : RecyclerView.OnItemTouchListener {

    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        if (e.action == MotionEvent.ACTION_MOVE) {
            rv.parent.requestDisallowInterceptTouchEvent(true)
        }
        return false
    }

    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {}

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}
}
