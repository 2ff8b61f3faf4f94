/*
 * Runs one deferred action picked by kind, casting the target to match: 0 calls R2WebView.c on a
 * web view, 1 passes a k_2 to its callback, and any other kind shows a countdown dialog on a PDF
 * activity using its shortTimeout.
 */
package app.reader;

import com.google.android.exoplayer2.source.o_2;
import com.melnetec.ebookreader.pdf.PdfActivity;

import T7.j_2;

import org.readium.r2.navigator.R2WebView;

public final class DispatchRunnable implements Runnable {
   public final int kind;
   public final Object target;

   public DispatchRunnable(int kind, Object target) {
      this.kind = kind;
      this.target = target;
   }

   @Override
   public final void run() {
      Object t = this.target;
      switch (kind) {
         case 0:
            R2WebView.c((R2WebView) t);
            return;
         case 1:
            com.google.android.exoplayer2.source.k_2 source = (com.google.android.exoplayer2.source.k_2) t;
            // Skipped while X is set; getClass() makes a null callback throw before d runs.
            if (!source.X) {
               o_2.a_2 callback = source.C;
               callback.getClass();
               callback.d(source);
            }

            return;
         default:
            int i = PdfActivity.NO_FLAGS;
            PdfActivity activity = (PdfActivity) t;
            j_2.f(activity, "this$0");
            activity.showCountdownDialog(activity, activity.shortTimeout);
      }
   }
}
