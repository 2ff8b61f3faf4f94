/*
 * Handles a ContentModel chosen from a notification row. It passes the content to the activity's
 * dispatchItemLongClick along with a one-element list and the row view, then marks the
 * notification at position as read and redraws that row.
 */
package app.notification

import android.view.View
import app.content.model.ContentModel
import th.or.evtetix.tkread.features.notification.NotificationActivity

class NotificationItemAction(val activity: NotificationActivity, val view: View, val position: Int) : Function1<ContentModel, Unit> {
    override fun invoke(content: ContentModel) {
        // The content goes to dispatchItemLongClick as a one-element list.
        listOf(content).apply {
            activity.dispatchItemLongClick(content, this, view)
            with(activity.notificationAdapter) {
                with(items) {
                    // The shared list can be changed by other handlers, so a position outside its
                    // current bounds skips the marking. Any failure while marking is printed.
                    if (position >= 0 && position < size) {
                        try {
                            get(position).markRead()
                            notifyItemChanged(position)
                        } catch (e: Throwable) {
                            e.printStackTrace()
                        }
                    }
                }
            }
        }
    }

}
