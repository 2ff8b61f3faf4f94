/*
 * Sets the activity's swipeRefreshLayout spinner from a nullable flag. The spinner shows for true
 * and hides for false or null.
 */
package app.notification

import th.or.evtetix.tkread.features.notification.NotificationActivity

class RefreshIndicatorUpdater(val activity: NotificationActivity) : Function1<Boolean?, Unit> {
    override fun invoke(refreshing: Boolean?) {
        if (refreshing == true) {
            activity.binding.swipeRefreshLayout.isRefreshing = true
        } else {
            activity.binding.swipeRefreshLayout.isRefreshing = false
        }
    }

}
