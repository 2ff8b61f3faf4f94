package app.notification

import th.or.evtetix.tkread.features.notification.NotificationActivity

/**
 * The confirmed "delete all": every notification of the member (userId; null lets the server
 * take the caller's own) is deleted.
 */
class VmRefreshAction @JvmOverloads constructor(val activity: NotificationActivity, val query: String? = null, val filter: String? = null) : Function0<Unit> {
    override fun invoke() {
        activity.notificationVm.deleteNotification(query, filter, true)
    }

}
