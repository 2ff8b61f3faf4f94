/*
 * Long-click handler that always returns false, so it never reports a long click as consumed.
 */
package app.pager;

import android.view.View;

public final class NoLongClickListener implements View.OnLongClickListener {
    @Override
    public final boolean onLongClick(View view) {
        return false;
    }
}
