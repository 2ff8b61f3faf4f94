package app.book.view;

import kotlin.jvm.internal.Intrinsics;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ToggleButton;

import androidx.activity.result.ActivityResultLauncher;
import com.melnetec.ebookreader.pdf.PdfActivity;
import com.melnetec.ebookreader.pdf.bookmark.PdfBookmarkActivity;

public final class PdfBookmarkClickListener implements View.OnClickListener {

    public final int kind;

    /**
     * Typed as KeyEvent.Callback so it can hold either a ToggleButton or a PdfActivity; the cast
     * in onClick must match kind or it throws.
     */
    public final KeyEvent.Callback activity;

    public PdfBookmarkClickListener(KeyEvent.Callback callback, int kind) {
        // kind 0 expects a ToggleButton as callback; any other value expects a PdfActivity.
        this.kind = kind;
        this.activity = callback;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        KeyEvent.Callback activity = this.activity;
        switch (this.kind) {
            case 0:
                ToggleButton myToggleButton = (ToggleButton) activity;
                if (myToggleButton != null) {
                    myToggleButton.performClick();
                }
                return;
            default:
                PdfActivity activity2 = (PdfActivity) activity;
                int i2 = PdfActivity.NO_FLAGS;
                String str = activity2.bookId;
                // Without a book id no intent is built and nothing is launched.
                if (str != null) {
                    int activeTheme = activity2.activeTheme;
                    ActivityResultLauncher<Intent> resultLauncher = activity2.resultLauncher;
                    // Throws if the activity's launcher is null.
                    Intrinsics.checkNotNullParameter(resultLauncher, "launcher");
                    Intent intent = new Intent(activity2, PdfBookmarkActivity.class);
                    intent.putExtra("color-mode", activeTheme);
                    intent.putExtra("book-id", str);
                    // Both extras are set before launch; whatever the bookmark screen returns
                    // arrives through the callback registered with resultLauncher.
                    resultLauncher.launch(intent, null);
                }
                return;
        }
    }
}
