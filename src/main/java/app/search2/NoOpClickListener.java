/*
 * Click handler whose onClick does nothing, so clicks have no effect.
 */
package app.search2;

import android.view.View;

public final class NoOpClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
    }
}
