/*
 * Redirects a click on any view to the stored ToggleButton by calling its performClick, which
 * flips its checked state; a null toggle ignores the click.
 */
package app.content;

import android.view.View;
import android.widget.ToggleButton;

public final class ToggleClickListener implements View.OnClickListener {
    public final ToggleButton toggle;

    public ToggleClickListener(ToggleButton toggle) {
        this.toggle = toggle;
    }

    @Override
    public final void onClick(View view) {
        ToggleButton toggle = this.toggle;
        if (toggle != null) {
            toggle.performClick();
        }
    }
}
