package app.notification

import th.or.evtetix.tkread.features.notification.NotificationActivity

/**
 * Calls loadNotifications with no query or filter arguments.
 */
class VmRefreshAllAction(val activity: NotificationActivity) : Function0<Unit> {
    override fun invoke() {
        activity.notificationVm.loadNotifications()
    }

}
