package app.notification

import th.or.evtetix.tkread.features.notification.NotificationActivity

/**
 * The confirmed delete of one notification, named by its type and uid; the outcome reaches
 * deleteResult (DeleteNotificationHandler).
 */
class DeleteNotificationAction(val activity: NotificationActivity, val type: String?, val uid: String?) : Function0<Unit> {
    override fun invoke() {
        activity.notificationVm.deleteNotification(type, uid)
    }

}
