/*
 * Asks the activity's notificationVm to load the notification list again through getNotification.
 */
package app.notification

import th.or.evtetix.tkread.features.notification.NotificationActivity

/**
 * Reloads the notification list.
 */
class VmRefreshAllAction(val activity: NotificationActivity) : Function0<Unit> {
    override fun invoke() {
        activity.notificationVm.getNotification()
    }

}
