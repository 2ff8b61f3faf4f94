/*
 * Handles clicks for two unrelated uses, chosen by the tag given to the constructor. Tag 0
 * confirms a settings dialog, and any other tag forwards a settings menu item's icon id to its
 * holder's listener. The two Object fields hold the pair of objects for that case and are cast on
 * each click, so a tag paired with the wrong objects fails with ClassCastException only when the
 * view is clicked.
 */
package app.notification.listener;

import settings.MenuItemViewHolder;
import settings.SettingsMenuItem;

import android.app.Dialog;
import android.view.View;

import th.or.evtetix.tkread.features.notificationsetting.NotificationSettingActivity;

public final class DialogButtonClickListener implements View.OnClickListener {

    public final int tag;
    public final Object first;
    public final Object second;

    public DialogButtonClickListener(Object one, int code, Object two) {
        this.tag = code;
        this.first = one;
        this.second = two;
    }

    @Override
    public void onClick(View view) {
        Object second = this.second;
        Object first = this.first;
        switch (tag) {
            case 0:
                int i = NotificationSettingActivity.INITIAL;
                SettingDialogHandler handler = (SettingDialogHandler) first;
                Dialog dialog = (Dialog) second;
                // The handler gets true while the dialog is still showing; the dialog is dismissed
                // only afterwards.
                handler.invoke(true);
                dialog.dismiss();
                return;
            default:
                MenuItemViewHolder holder = (MenuItemViewHolder) first;
                int iconId = ((SettingsMenuItem) second).getIconId();
                holder.getListener().onMenuItemClick(iconId);
                return;
        }
    }

}
