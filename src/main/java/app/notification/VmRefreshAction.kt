package app.notification

import th.or.evtetix.tkread.features.notification.NotificationActivity

/**
 * Reloads notifications with this query and filter. Either one may be null.
 */
class VmRefreshAction(val activity: NotificationActivity, val query: String?, val filter: String?) : Function0<Unit> {
    override fun invoke() {
        activity.notificationVm.loadNotifications(query, filter)
    }

}
