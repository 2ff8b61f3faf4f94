/*
 * Consumes every long press by returning true and does nothing else.
 */
package app.book.view;

import android.view.View;

public final class ConsumeLongClickListener implements View.OnLongClickListener {
    @Override
    public final boolean onLongClick(View view) {
        return true;
    }
}
