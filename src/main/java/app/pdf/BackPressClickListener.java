/*
 * Routes a view click through the PDF activity's back-press dispatcher, so registered back
 * callbacks run as they would for a system back press.
 */
package app.pdf;

import android.view.View;

import androidx.activity.ComponentActivity;

import com.melnetec.ebookreader.pdf.PdfActivity;

import kotlin.jvm.internal.Intrinsics;

public final class BackPressClickListener implements View.OnClickListener {
    public final PdfActivity activity;

    public BackPressClickListener(PdfActivity pdfActivity) {
        this.activity = pdfActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = PdfActivity.NO_FLAGS;
        ComponentActivity componentActivity = this.activity;
        // Fails fast when no activity was supplied.
        Intrinsics.checkNotNullParameter(componentActivity, "this$0");
        componentActivity.getOnBackPressedDispatcher().onBackPressed();
    }
}
