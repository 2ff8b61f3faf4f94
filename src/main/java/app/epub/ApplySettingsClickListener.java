/*
 * Forwards each click to scrollToStart2 on the settings object held by the activity passed in;
 * nothing else happens here.
 */
package app.epub;

import android.view.View;

import com.melnetec.ebookreader.epub.EpubActivity;

/**
 * Calls scrollToStart2 on the reader's settings.
 */
public final class ApplySettingsClickListener implements View.OnClickListener {
    public final EpubActivity target;

    public ApplySettingsClickListener(EpubActivity target) {
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        EpubSettings epubSettings2 = this.target.epubSettings;
        epubSettings2.scrollToStart2();
    }

}
