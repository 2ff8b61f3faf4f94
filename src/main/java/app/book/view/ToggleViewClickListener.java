/*
 * Replays each click on the stored ToggleButton; with a null toggle the click does nothing.
 */
package app.book.view;

import android.view.View;
import android.widget.ToggleButton;

public final class ToggleViewClickListener implements View.OnClickListener {
    public final ToggleButton toggle2;

    public ToggleViewClickListener(ToggleButton toggle2) {
        this.toggle2 = toggle2;
    }

    @Override
    public final void onClick(View it) {
        ToggleButton toggle2 = this.toggle2;
        if (toggle2 != null) {
            toggle2.performClick();
        }
    }
}
