/*
 * Reports a cancelled dialog, such as one closed by a touch outside it, to a SettingDialogHandler
 * as the answer false, the same answer the dialog's no button gives.
 */
package app.notification.listener;

import android.content.DialogInterface;

import th.or.evtetix.tkread.features.notificationsetting.NotificationSettingActivity;

public final class CancelListener implements DialogInterface.OnCancelListener {

    public final SettingDialogHandler handler;

    public CancelListener(SettingDialogHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        int i = NotificationSettingActivity.INITIAL;
        handler.invoke(false);
    }

}
