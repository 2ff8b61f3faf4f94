/*
 * Puts a loaded batch of notifications into the adapter's list. A reply with status true and a
 * non-null notification list has its null entries dropped. If the adapter's list is empty, the
 * batch is added with per-row notifications. If it is not empty, the batch is merged with the
 * existing entries, duplicates are dropped and the whole list is refreshed. Any other reply,
 * including null, goes to showToast with its message, which is null when the reply is null.
 */
package app.notification

import app.image.showToast
import app.model2.NotificationResponse
import th.or.evtetix.tkread.features.notification.NotificationActivity

class NotificationsLoadedHandler(val activity: NotificationActivity) : Function1<NotificationResponse?, Unit> {
    override fun invoke(value: NotificationResponse?) {
        if (value?.status == true) {
            value?.data?.let {
                val newList = it.notification?.let { notifications ->
                    notifications.filterNotNull().toMutableList()
                }
                newList?.let { newList2 ->
                    with(activity.notificationAdapter) {
                        with(items) {
                            // An empty adapter shows its "No content" row: that row is removed,
                            // then each row gets one insert notification, at positions 0 to n-1.
                            if (isEmpty()) {
                                addAll(newList2)
                                // An empty batch adds nothing, so no removal or insertion is
                                // reported and the placeholder stays.
                                if (newList2.isNotEmpty()) notifyItemRemoved(0)
                                var index = 0
                                newList2.forEach { item ->
                                    notifyItemInserted(index++)
                                }
                            } else {
                                val mergedList = ArrayList<NotificationResponse.Notification2>().apply {
                                    addAll(items)
                                    addAll(newList2)
                                }
                                // The LinkedHashSet keeps the first occurrence in its original
                                // order and drops later entries that are equal to it. For example,
                                // old [A, B] plus new [B, C] gives [A, B, C].
                                val filteredList = LinkedHashSet(mergedList).toList().toMutableList()
                                // The list is refilled in place because items is the adapter's own
                                // val list, which the other handlers also modify directly.
                                clear()
                                addAll(filteredList)
                                notifyDataSetChanged()
                            }
                        }
                    }
                }
            }
        } else {
            activity.showToast(value?.message)
        }
    }

}
