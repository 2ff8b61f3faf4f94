/*
 * A touch listener that does nothing and returns false, so each touch event still reaches the
 * view's own handling.
 */
package app.pdf;

import android.view.MotionEvent;
import android.view.View;

import com.melnetec.ebookreader.pdf.PdfActivity;

public final class NoOpTouchListener implements View.OnTouchListener {
    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        int i = PdfActivity.NO_FLAGS;
        return false;
    }
}
