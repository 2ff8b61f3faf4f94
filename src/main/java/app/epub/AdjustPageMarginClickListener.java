package app.epub;

import android.view.View;

import androidx.activity.ComponentActivity;

import model.FloatSetting;

import com.melnetec.ebookreader.epub.EpubActivity;
import com.melnetec.ebookreader.pdf.bookmark.QualaNixActivity;

/**
 * Increases the page margins of the EPUB reader, or handles the PDF bookmark screen's click.
 */
public final class AdjustPageMarginClickListener implements View.OnClickListener {
    /**
     * 0 treats target as an EpubActivity and widens the margins. Any other value casts it to
     * QualaNixActivity.
     */
    public final int mode;
    public final g.e_2 target;

    public AdjustPageMarginClickListener(g.e_2 target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        g.e_2 activityTarget = this.target;
        switch (mode) {
            case 0: {
                EpubActivity epubActivity = (EpubActivity) activityTarget;
                EpubSettings epubSettings2 = epubActivity.epubSettings;
                // Assumes a pageMargins entry exists; if it is missing, increase throws.
                FloatSetting pageMargins = (FloatSetting) epubSettings2.properties.get("pageMargins");
                pageMargins.increase();
                // The new value is saved first and then applied to the views, both within the same
                // click.
                epubSettings2.saveFloatSetting(pageMargins);
                epubSettings2.applyPropertyToViews("pageMargins");
                return;
            }

            default: {
                ComponentActivity bookmarkActivity = (QualaNixActivity) activityTarget;
                bookmarkActivity.s.b();
                return;
            }
        }

    }

}
