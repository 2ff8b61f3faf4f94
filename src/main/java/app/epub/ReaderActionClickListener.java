/*
 * Calls toggleMenu on the given activity for each click; the listener holds no state of its own.
 */
package app.epub;

import android.view.View;

import com.melnetec.ebookreader.epub.EpubActivity;

/** Toggles the speaker of the reader. */
public final class ReaderActionClickListener implements View.OnClickListener {
    public final EpubActivity target;

    public ReaderActionClickListener(EpubActivity target) {
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        this.target.toggleMenu();
    }

}
