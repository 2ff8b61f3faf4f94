/*
 * Click handler with three branches chosen by kind. Kind 0 clicks a ToggleButton, kind 1 calls
 * refresh on a Refreshable, and any other value dismisses a StartupPopupDialog.
 */
package app.book.view;

import kotlin.jvm.internal.Intrinsics;
import android.view.View;
import android.widget.ToggleButton;

import app.reader.ui.StartupPopupDialog;
import app.refresh.Refreshable;

public final class ToggleClickListener implements View.OnClickListener {

    /**
     * target must have the type its kind expects, or the cast throws on click.
     */
    public final int kind;

    public final Object target;

    public ToggleClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                ToggleButton toggle = (ToggleButton) this.target;
                if (toggle != null) {
                    toggle.performClick();
                }
                return;
            case 1:
            	((Refreshable) this.target).refresh();
                return;
            default:
                StartupPopupDialog startupPopupDialog = (StartupPopupDialog) this.target;
                Intrinsics.checkNotNullParameter(startupPopupDialog, "this$0");
                startupPopupDialog.dismiss();
                return;
        }
    }
}
