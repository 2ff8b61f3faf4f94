package app.pdf;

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
        // radioGroup is checked for null but not otherwise used.
        Intrinsics.checkNotNullParameter(radioGroup, "<anonymous parameter 0>");
        // Only three ids select a theme. Any other id falls back to the light theme.
        if (checkedId == 2131362522) {
            pdfActivity.applySepiaTheme();
        } else if (checkedId == 2131362516) {
            pdfActivity.applyBlueTheme();
        } else if (checkedId == 2131362519) {
            pdfActivity.applyDarkTheme();
        } else {
            pdfActivity.applyLightTheme();
        }
    }
}
