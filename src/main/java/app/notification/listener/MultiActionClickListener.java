/*
 * Sends a click to one of three actions picked by the constructor's tag, casting the two stored
 * objects to whatever that action needs. Tag 0 answers a settings dialog with false and dismisses
 * it. Tag 1 passes a settings row's icon id to the row holder's listener. Any other tag closes an
 * alert dialog and sends the reader activity back.
 */
package app.notification.listener;

import settings.RowViewHolder;
import settings.SettingsMenuItem;

import kotlin.jvm.internal.Intrinsics;

import android.app.Dialog;
import android.view.View;

import com.melnetec.ebookreader.epub.EpubActivity;

import th.or.evtetix.tkread.features.notificationsetting.NotificationSettingActivity;

public final class MultiActionClickListener implements View.OnClickListener {

    public final int tag;
    public final Object first;
    public final Object second;

    public MultiActionClickListener(Object one, int code, Object two) {
        this.tag = code;
        this.first = one;
        this.second = two;
    }

    @Override
    public void onClick(View view) {
        Object second = this.second;
        Object first = this.first;
        // A tag paired with objects of the wrong types is not caught at construction; it throws
        // ClassCastException here when the click arrives.
        switch (tag) {
            case 0:
                int i = NotificationSettingActivity.INITIAL;
                SettingDialogHandler handler = (SettingDialogHandler) first;
                Dialog dialog = (Dialog) second;
                handler.invoke(false);
                dialog.dismiss();
                return;
            case 1:
                RowViewHolder holder = (RowViewHolder) first;
                int iconId = ((SettingsMenuItem) second).getIconId();
                holder.getListener().onMenuItemClick(iconId);
                return;
            default:
                int index = EpubActivity.INITIAL_INDEX;
                androidx.appcompat.app.AlertDialog alertDialog = (androidx.appcompat.app.AlertDialog) first;
                EpubActivity epubActivity = (EpubActivity) second;
                // Both null checks run before anything is dismissed, so a null dialog or activity
                // throws and leaves the screen unchanged.
                Intrinsics.checkNotNullParameter(alertDialog, "$dialog");
                Intrinsics.checkNotNullParameter(epubActivity, "this$0");
                alertDialog.dismiss();
                epubActivity.onBackPressed();
                return;
        }
    }

}
