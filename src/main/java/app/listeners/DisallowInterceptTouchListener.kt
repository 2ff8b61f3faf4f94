/*
 * Listens to item touches on a RecyclerView in the video details screen. On each drag movement it
 * asks the parent of the related list to stop intercepting touches, so the nested list keeps the
 * scroll gesture.
 */
package app.listeners

import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import th.or.evtetix.tkread.features.library.details.video.VideoDetailsActivity

internal class DisallowInterceptTouchListener(
    private val activity: VideoDetailsActivity
) : RecyclerView.OnItemTouchListener {

    override fun onInterceptTouchEvent(recyclerView: RecyclerView, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_MOVE) {
            activity.binding.relatedList.parent.requestDisallowInterceptTouchEvent(true)
        }
        return false
    }

    override fun onTouchEvent(recyclerView: RecyclerView, event: MotionEvent) = Unit

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) = Unit
}
