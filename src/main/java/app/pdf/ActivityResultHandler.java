/*
 * Handles an activity result for one of two hosts, chosen by variant. For the PDF reader, an OK
 * result may carry a bookmark page for the same book to jump to, any other result reloads the
 * view, and the controls are toggled in both cases. For podcast details, an OK result with a
 * details string passes that string to onContentIdReceived.
 */
package app.pdf;

import android.content.Intent;
import android.os.BaseBundle;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.melnetec.ebookreader.pdf.PdfActivity;

import th.or.evtetix.tkread.features.library.details.podcast.PodcastDetailsActivity;

import kotlin.jvm.internal.Intrinsics;
import ui.binding.PdfViewBinding;

public final class ActivityResultHandler implements ActivityResultCallback<ActivityResult> {
    /**
     * Picks the branch in onActivityResult: 0 for PdfActivity, any other value for
     * PodcastDetailsActivity; the host must match, or the cast throws ClassCastException.
     */
    public final int variant;
    public final androidx.appcompat.app.AppCompatActivity host;

    public ActivityResultHandler(androidx.appcompat.app.AppCompatActivity activity, int variant) {
        this.variant = variant;
        this.host = activity;
    }

    @Override // androidx.activity.result.ActivityResultCallback
    public final void onActivityResult(ActivityResult obj) {
        androidx.appcompat.app.AppCompatActivity activity = this.host;
        int variant = this.variant;
        ActivityResult activityResult = obj;
        switch (variant) {
            case 0:
                PdfActivity pdfActivity = (PdfActivity) activity;
                int i = PdfActivity.NO_FLAGS;
                // -1 is Activity.RESULT_OK; a cancelled or failed result takes the reload branch
                // instead.
                if (activityResult.getResultCode() == -1) {
                    // Set on any OK result, even when no page jump follows.
                    pdfActivity.resumeFromSaved = true;
                    Intent data = activityResult.getData();
                    if (data != null) {
                        BaseBundle extras = data.getExtras();
                        // A result for another book is ignored, so its page index cannot be
                        // applied to this document.
                        if (extras != null && Intrinsics.areEqual(extras.getString("book-id"), pdfActivity.bookId)) {
                            // -1 marks a missing page; an extra of 12, for example, jumps to page
                            // 12 without animation.
                            int page = extras.getInt("bookmark-page", -1);
                            if (page >= 0) {
                                PdfViewBinding pdfViewBinding = pdfActivity.binding;
                                if (pdfViewBinding != null) {
                                    pdfViewBinding.pdfView.jumpTo(page, false);
                                } else {
                                    // Reached only if the result arrives before binding is set;
                                    // the helper always throws, so throw null never runs.
                                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                                    throw null;
                                }
                            }
                        }
                    }
                } else {
                    pdfActivity.reloadPdfView();
                }
                // Runs after every result, including the reload path.
                pdfActivity.toggleControls();
                return;
            default:
                PodcastDetailsActivity podcastDetailsActivity = (PodcastDetailsActivity) activity;
                String pendingResumeId = PodcastDetailsActivity.pendingResumeId;
                // Non-OK results, and OK results without the details extra, are ignored.
                if (activityResult.getResultCode() == -1) {
                    Intent resultData = activityResult.getData();
                    if (resultData != null) {
                        String stringExtra = resultData.getStringExtra("result-data-details");
                        if (stringExtra != null) {
                            podcastDetailsActivity.onContentIdReceived(stringExtra);
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
