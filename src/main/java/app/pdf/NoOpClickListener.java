/*
 * A click listener with no effect, so a view can accept clicks without acting on them.
 */
package app.pdf;

import android.view.View;

import com.melnetec.ebookreader.pdf.PdfActivity;

public final class NoOpClickListener implements View.OnClickListener {
    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = PdfActivity.NO_FLAGS;
    }
}
