/*
 * Applies the server's reply to deleting a single notification. A non-null reply with status true
 * removes from the adapter's shared items list every entry whose notificationUid equals the
 * current value of notificationVm.message, then tells the RecyclerView what changed. Any other
 * non-null reply shows its message as a toast. A null reply, or a null message value, changes
 * nothing.
 */
package app.notification

import app.image.showToast
import app.session.StatusResponse
import th.or.evtetix.tkread.features.notification.NotificationActivity

class DeleteNotificationHandler(val activity: NotificationActivity) : Function1<StatusResponse?, Unit> {
    override fun invoke(value: StatusResponse?) {
        if (value != null) {
            if (value.status == true) {
                with(activity.notificationVm) {
                    // The uid to drop is read from the view model when the reply arrives, not from
                    // the reply itself, so message must still hold that uid at that point.
                    val key = message.value
                    if (key != null) {
                        with(activity.notificationAdapter) {
                            with(items) {
                                // This is the first matching index, or -1.
                                var deleted = -1
                                for ((i, item) in withIndex()) {
                                    if (item.notificationUid == key) {
                                        deleted = i
                                        break
                                    }
                                }
                                // Drop every entry with this uid by compacting the kept ones to the front
                                var kept = 0
                                // Example: uids [a, b, a, c] with key a: b moves to slot 0, c
                                // moves to slot 1 and kept ends at 2, leaving 2 entries to trim.
                                for (index in 0..lastIndex) {
                                    val item = this[index]
                                    if (item.notificationUid != key) {
                                        if (kept != index) {
                                            this[kept] = item
                                        }
                                        kept++
                                    }
                                }
                                val removed = size - kept
                                // Trimming runs backwards from the end, so each removeAt is a tail
                                // removal that shifts nothing. In the example it removes index 3
                                // and then index 2, leaving [b, c].
                                for (index in lastIndex downTo kept) {
                                    removeAt(index)
                                }
                                // One removed row is reported by its position; several by a full refresh.
                                if (removed == 1) notifyItemRemoved(deleted) else if (removed > 1) notifyDataSetChanged()
                            }
                        }
                    }
                }
            } else {
                activity.showToast(value.message)
            }
        }
    }

}
