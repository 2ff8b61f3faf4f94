/*
 * Maps the checked button of a theme radio group to one of four PdfActivity theme methods: sepia,
 * blue and dark by their ids, and light for any other id.
 */
package app.pdf;

import th.or.evtetix.tkread.R;
import android.widget.RadioGroup;

import com.melnetec.ebookreader.pdf.PdfActivity;

import kotlin.jvm.internal.Intrinsics;

public final class ViewModeListener implements RadioGroup.OnCheckedChangeListener {
    public final PdfActivity activity;

    public ViewModeListener(PdfActivity pdfActivity) {
        this.activity = pdfActivity;
    }

    @Override // android.widget.RadioGroup.OnCheckedChangeListener
    public final void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        int i = PdfActivity.NO_FLAGS;
        PdfActivity pdfActivity = this.activity;
        Intrinsics.checkNotNullParameter(pdfActivity, "this$0");
        Intrinsics.checkNotNullParameter(radioGroup, "<anonymous parameter 0>");
        // Any id not matched below, including -1 from a cleared group, falls through to the light
        // theme.
        if (checkedId == R.id.radio_theme_sepia) {
            pdfActivity.applySepiaTheme();
        } else if (checkedId == R.id.radio_theme_blue) {
            pdfActivity.applyBlueTheme();
        } else if (checkedId == R.id.radio_theme_dark) {
            pdfActivity.applyDarkTheme();
        } else {
            pdfActivity.applyLightTheme();
        }
    }
}
