/*
 * Long-click handler that always returns true, so every long click counts as consumed.
 */
package app.pager;

import android.view.View;

public final class ConsumingLongClickListener implements View.OnLongClickListener {
    @Override
    public final boolean onLongClick(View view) {
        return true;
    }
}
