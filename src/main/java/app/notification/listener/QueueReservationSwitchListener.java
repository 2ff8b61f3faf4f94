/*
 * Reacts to the queue-reservation notification switch. Turning it on saves true under
 * "queueReservation" at once. Turning it off opens a confirmation dialog instead, and its yes, no
 * and cancel paths all report to one SettingDialogHandler built from the activity and the view
 * binding: true for yes, false for no or cancel.
 */
package app.notification.listener;

import settings.SettingsViewModel;

import viewbinding2.ActivityBinding;

import kotlin.jvm.internal.Intrinsics;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.TextView;

import th.or.evtetix.tkread.R;
import th.or.evtetix.tkread.features.notificationsetting.NotificationSettingActivity;

public final class QueueReservationSwitchListener implements CompoundButton.OnCheckedChangeListener {

    public final NotificationSettingActivity activity;
    public final ActivityBinding setting;

    public QueueReservationSwitchListener(NotificationSettingActivity activity, ActivityBinding setting) {
        this.activity = activity;
        this.setting = setting;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        int i = NotificationSettingActivity.INITIAL;
        NotificationSettingActivity activity = this.activity;
        ActivityBinding binding = setting;
        Intrinsics.checkNotNullParameter(binding, "$this_apply");
        Intrinsics.checkNotNullParameter(compoundButton, "<anonymous parameter 0>");
        if (!isChecked) {
            // One handler is shared by all three ways out of the dialog, so whichever exit the
            // user takes reaches the same object.
            SettingDialogHandler messageDialog = new SettingDialogHandler(activity, 0, binding);
            Dialog dialog = new Dialog(activity);
            // Feature id 1 is Window.FEATURE_NO_TITLE, which removes the default title bar; it has
            // to be requested before setContentView.
            dialog.requestWindowFeature(1);
            dialog.setContentView(R.layout.dialog_feedback_msg);
            TextView txtTitle = (TextView) dialog.findViewById(R.id.txt_title);
            TextView txtMessageDL = (TextView) dialog.findViewById(R.id.txt_message_dl);
            TextView positiveTextView = (TextView) dialog.findViewById(R.id.btn_yes);
            TextView negativeNo = (TextView) dialog.findViewById(R.id.btn_no);
            // Tag 0 selects the dialog branch of both listeners. Yes passes true and no passes
            // false, and each then dismisses the dialog.
            positiveTextView.setOnClickListener(new DialogButtonClickListener(messageDialog, 0, dialog));
            negativeNo.setOnClickListener(new MultiActionClickListener(messageDialog, 0, dialog));
            dialog.setCanceledOnTouchOutside(true);
            dialog.setOnCancelListener(new CancelListener(messageDialog));
            // A transparent window background lets the layout's own shape show in place of the
            // default dialog frame.
            Window window = dialog.getWindow();
            if (window != null)
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.show();
            return;
        }
        SettingsViewModel settingsViewModel = activity.settingVm;
        if (settingsViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("settingVm");
            throw null;
        }
        // Only the switched-on case gets here, so true is passed directly rather than isChecked.
        settingsViewModel.updateNotificationSetting(true, "queueReservation");
    }

}
