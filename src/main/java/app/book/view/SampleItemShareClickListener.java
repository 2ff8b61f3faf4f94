/*
 * Replays each click on the stored ToggleButton; a null toggle turns the click into a no-op.
 */
package app.book.view;

import android.view.View;
import android.widget.ToggleButton;

public final class SampleItemShareClickListener implements View.OnClickListener {
    public final ToggleButton toggle4;

    public SampleItemShareClickListener(ToggleButton toggle4) {
        this.toggle4 = toggle4;
    }

    @Override
    public final void onClick(View it) {
        ToggleButton toggle4 = this.toggle4;
        if (toggle4 != null) {
            toggle4.performClick();
        }
    }
}
