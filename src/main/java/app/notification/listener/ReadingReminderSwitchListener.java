/*
 * Saves the reading-reminder notification preference each time its switch changes, handing the
 * checked state and the key "readingReminder" to the activity's settings view model.
 */
package app.notification.listener;

import settings.SettingsViewModel;

import kotlin.jvm.internal.Intrinsics;

import android.widget.CompoundButton;

import th.or.evtetix.tkread.features.notificationsetting.NotificationSettingActivity;

public final class ReadingReminderSwitchListener implements CompoundButton.OnCheckedChangeListener {

    public final NotificationSettingActivity activity;

    public ReadingReminderSwitchListener(NotificationSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        int i = NotificationSettingActivity.INITIAL;
        NotificationSettingActivity activity = this.activity;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        Intrinsics.checkNotNullParameter(compoundButton, "<anonymous parameter 0>");
        SettingsViewModel settingsViewModel = activity.settingVm;
        // If the activity's settingVm has not been assigned, this throws
        // UninitializedPropertyAccessException naming it, and the preference is not saved. The
        // following throw null only satisfies the compiler, since the call before it always
        // throws.
        if (settingsViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("settingVm");
            throw null;
        }
        settingsViewModel.updateNotificationSetting(isChecked, "readingReminder");
    }

}
