/*
 * Returns true for every long click, consuming it without any action.
 */
package app.content;

import android.view.View;

public final class SilentLongClickListener implements View.OnLongClickListener {
    @Override
    public final boolean onLongClick(View view) {
        return true;
    }
}
