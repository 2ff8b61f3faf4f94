/*
 * Item touch listener that, on each move event, asks the related list's parent and the episode
 * list not to intercept the touch, so the inner list keeps the drag.
 */
package app.podcast.details

import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import th.or.evtetix.tkread.features.library.details.podcast.PodcastDetailsActivity

class TouchInterceptListener(
    private val activity: PodcastDetailsActivity
) : RecyclerView.OnItemTouchListener {

    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        // While dragging, keep the enclosing views from taking over the gesture.
        if (e.action == MotionEvent.ACTION_MOVE) {
            activity.binding.relatedRecycler.parent.requestDisallowInterceptTouchEvent(true)
            activity.binding.episodeList.requestDisallowInterceptTouchEvent(true)
        }
        // Returning false leaves the event with the RecyclerView, so this listener's onTouchEvent
        // is not called.
        return false
    }

    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {}

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}
}
