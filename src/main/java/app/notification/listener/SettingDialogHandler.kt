package app.notification.listener

import th.or.evtetix.tkread.features.notificationsetting.NotificationSettingActivity
import viewbinding2.ActivityBinding

/**
 * The answer to "turn queue reservation notifications off?" (kind 0, the only one built): yes
 * saves the switch off, no or cancel puts the switch back on.
 */
class SettingDialogHandler(val activity: NotificationSettingActivity, val kind: Int, val binding: ActivityBinding) : (Boolean) -> Unit {
    override fun invoke(confirmed: Boolean) {
        if (confirmed) {
            activity.settingVm.updateNotificationSetting(false, "queueReservation")
        } else {
            binding.queueReservationSwitch.isChecked = true
        }
    }
}
