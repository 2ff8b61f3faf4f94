/*
 * Copies a refreshing flag onto the activity's swipeRefreshLayout. Only true shows the spinner;
 * false and null both hide it.
 */
package app.notification

import th.or.evtetix.tkread.features.notification.NotificationActivity

class RefreshIndicatorListener(val activity: NotificationActivity) : Function1<Boolean?, Unit> {
    override fun invoke(refreshing: Boolean?) {
        if (refreshing == true) {
            activity.binding.swipeRefreshLayout.isRefreshing = true
        } else {
            activity.binding.swipeRefreshLayout.isRefreshing = false
        }
    }

}
