/*
 * Runs one of two click actions selected by kind: kind 0 forwards the click to a toggle button,
 * and any other kind shows a confirmation dialog on an information activity; each branch casts the
 * target to its own type.
 */
package app.book.view;

import th.or.evtetix.tkread.R;
import kotlin.jvm.internal.Intrinsics;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ToggleButton;

import app.ui.popup.TextConfirmDialog;
import kotlin.jvm.internal.Intrinsics;
import th.or.evtetix.tkread.features.information.InformationActivity;

public final class SwitchableClickListener implements View.OnClickListener {
    public final int kind;
    public final KeyEvent.Callback target;

    public SwitchableClickListener(KeyEvent.Callback target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        KeyEvent.Callback t = target;
        switch (kind) {
            case 0: {
                // A null target makes the click a no-op; performClick lets the button toggle
                // itself and run its own listeners.
                ToggleButton toggleButton = (ToggleButton) t;
                if (toggleButton != null) {
                    toggleButton.performClick();
                    return;
                }
                return;
            }
            default:
                int i = InformationActivity.ZERO;
                // This cast is outside the try, so a target of the wrong type is not caught here.
                InformationActivity activity = (InformationActivity) t;
                try {
                    String string = activity.getString(R.string.dialog_delete_account_message);
                    Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                    String string2 = activity.getString(R.string.dialog_delete_account_title);
                    Intrinsics.checkNotNullExpressionValue(string2, "getString(...)");
                    TextConfirmDialog textConfirmDialog = new TextConfirmDialog();
                    // Title and message go in under "dialog-title" and "dialog-message", and the
                    // dialog is shown tagged with its simple class name; any Throwable in this
                    // block is printed and swallowed.
                    Bundle bundle = new Bundle();
                    bundle.putString("dialog-message", string);
                    bundle.putString("dialog-title", string2);
                    textConfirmDialog.setArguments(bundle);
                    textConfirmDialog.show(activity.getSupportFragmentManager(), TextConfirmDialog.class.getSimpleName());
                    return;
                } catch (Throwable th) {
                    th.printStackTrace();
                    return;
                }
        }
    }
}
