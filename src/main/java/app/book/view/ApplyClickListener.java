/*
 * Click handler with two branches chosen by kind. Kind 0 replays the click on a ToggleButton. Any
 * other kind clicks the titleView button of an ItemTextCheckBinding, but only while that button is
 * enabled.
 */
package app.book.view;

import kotlin.jvm.internal.Intrinsics;
import android.view.View;
import android.widget.Button;
import android.widget.ToggleButton;

import viewbinding.ItemTextCheckBinding;

public final class ApplyClickListener implements View.OnClickListener {

    /**
     * Any value other than 0 takes the binding branch, and target must then be an
     * ItemTextCheckBinding or the cast throws.
     */
    public final int kind;

    public final Object target;

    public ApplyClickListener(int i2, Object obj) {
        this.kind = i2;
        this.target = obj;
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
            default:
                ItemTextCheckBinding binding = (ItemTextCheckBinding) this.target;
                Intrinsics.checkNotNullParameter(binding, "$this_apply");
                Button btnCheckAll = (Button) binding.titleView;
                // A disabled button is skipped, so its own click listener never fires in that
                // state.
                if (btnCheckAll.isEnabled()) {
                    btnCheckAll.performClick();
                    return;
                }
                return;
        }
    }
}
