/*
 * Handles a click in one of two ways, chosen by the mode given at construction. With mode 0 it
 * raises the EPUB reader's page margin setting by one step, saves the new value and reapplies it
 * to the views. With any other mode it sends a back press through the activity's dispatcher. The
 * target must be the activity type that the mode expects, or the cast in onClick throws
 * ClassCastException.
 */
package app.epub;

import android.view.View;

import androidx.activity.ComponentActivity;

import org.readium.r2.shared.Incremental;

import com.melnetec.ebookreader.epub.EpubActivity;
import com.melnetec.ebookreader.pdf.bookmark.PdfBookmarkActivity;

/**
 * Increases the page margins of the EPUB reader, or handles the PDF bookmark screen's click.
 */
public final class AdjustPageMarginClickListener implements View.OnClickListener {
    /**
     * Only 0 selects the margin branch; every other value selects the back-press branch.
     */
    public final int mode;
    public final androidx.appcompat.app.AppCompatActivity target;

    public AdjustPageMarginClickListener(androidx.appcompat.app.AppCompatActivity target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        androidx.appcompat.app.AppCompatActivity activityTarget = this.target;
        switch (mode) {
            case 0: {
                EpubActivity epubActivity = (EpubActivity) activityTarget;
                EpubSettings epubSettings2 = epubActivity.epubSettings;
                Incremental pageMargins = epubSettings2.properties.getByRef("pageMargins");
                pageMargins.increment();
                epubSettings2.saveFloatSetting(pageMargins);
                epubSettings2.applyPropertyToViews("pageMargins");
                return;
            }

            default: {
                ComponentActivity bookmarkActivity = (PdfBookmarkActivity) activityTarget;
                bookmarkActivity.getOnBackPressedDispatcher().onBackPressed();
                return;
            }
        }

    }

}
