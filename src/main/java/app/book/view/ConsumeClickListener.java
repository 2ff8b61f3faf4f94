package app.book.view;

import android.view.View;

/**
 * Written for BookListAdapter (no class in the tree did this): swallows the tap, so a row whose
 * download is still running does not open.
 */
public final class ConsumeClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
    }
}
