/*
 * Lowers the page margin setting by one step on click, then saves the new float and reapplies it
 * to the views, the reverse of mode 0 in AdjustPageMarginClickListener.
 */
package app.epub;

import android.view.View;

import org.readium.r2.shared.Incremental;

import com.melnetec.ebookreader.epub.EpubActivity;

/**
 * Click listener that decreases the page margins.
 */
public final class ChangePageMarginClickListener implements View.OnClickListener {
    public final EpubActivity target;

    public ChangePageMarginClickListener(EpubActivity target) {
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        EpubSettings epubSettings2 = this.target.epubSettings;
        Incremental pageMargins = epubSettings2.properties.getByRef("pageMargins");
        pageMargins.decrement();
        // Save, then apply, in the same order as the increase path.
        epubSettings2.saveFloatSetting(pageMargins);
        epubSettings2.applyPropertyToViews("pageMargins");
    }

}
