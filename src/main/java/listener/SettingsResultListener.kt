/*
 * A switch is checked only when its setting is exactly true, so a null setting shows as off. A
 * null response, or one whose status is not true, goes to the toast.
 */
package listener

import app.image.showToast
import app.model2.NotificationSettingResponse
import th.or.evtetix.tkread.features.notificationsetting.NotificationSettingActivity

/**
 * Shows the loaded notification settings on the three switches; a failed load shows its message.
 */
class SettingsResultListener(val activity: NotificationSettingActivity) : (NotificationSettingResponse?) -> Unit {
    override fun invoke(value: NotificationSettingResponse?) {
        if (value?.status == true) {
            // A true status without settings leaves the switches as they are and shows nothing.
            value.data?.notificationSetting?.let { setting ->
                with(activity.binding) {
                    queueReservationSwitch.isChecked = setting.queueReservation == true
                    newArrivalSwitch.isChecked = setting.newArrival == true
                    readingReminderSwitch.isChecked = setting.readingReminder == true
                }
            }
        } else {
            activity.showToast(value?.message)
        }
    }
}
