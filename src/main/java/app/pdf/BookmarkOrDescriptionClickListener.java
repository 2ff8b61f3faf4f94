/*
 * Handles a click for one of two hosts, chosen by variant. On PdfActivity it toggles a bookmark on
 * the current page: it deletes one that exists or inserts a new one through the bookmark view
 * model, then calls setNightMode with false or true to match. On PodcastDetailsActivity it
 * switches the description between fully expanded and three lines, updates the toggle label,
 * animates the change and scrolls back to the top when collapsing.
 */
package app.pdf;

import th.or.evtetix.tkread.R;
import android.transition.TransitionManager;
import android.view.View;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;
import com.melnetec.ebookreader.pdf.PdfActivity;

import java.util.Date;

import app.bookmark.PdfBookmark;
import app.pdfbookmark.BookmarkViewModel;
import app.pdfbookmark.DeleteBookmarkCoroutine;
import app.pdfbookmark.InsertBookmarkCoroutine;
import kotlin.jvm.internal.Intrinsics;
import th.or.evtetix.tkread.features.library.details.podcast.PodcastDetailsActivity;
import ui.binding.PdfViewBinding;

public final class BookmarkOrDescriptionClickListener implements View.OnClickListener {
    /**
     * 0 selects the PDF bookmark branch and any other value the podcast description branch; the
     * host must be of the matching class or the cast fails.
     */
    public final int variant;
    public final androidx.appcompat.app.AppCompatActivity host;

    public BookmarkOrDescriptionClickListener(androidx.appcompat.app.AppCompatActivity activity, int variant) {
        this.variant = variant;
        this.host = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        androidx.appcompat.app.AppCompatActivity activity = this.host;
        switch (this.variant) {
            case 0:
                PdfActivity pdfActivity = (PdfActivity) activity;
                int i = PdfActivity.NO_FLAGS;
                PdfViewBinding pdfViewBinding = pdfActivity.binding;
                // Each binding access checks for an uninitialised property; the helper throws, so
                // throw null is never reached.
                if (pdfViewBinding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                int currentPage = pdfViewBinding.pdfView.getCurrentPage();
                // A page already in pageList has its bookmark deleted; any other page gets a new
                // one.
                if (pdfActivity.pageList.contains(currentPage)) {
                    BookmarkViewModel bookmarkViewModel = pdfActivity.pdfBookmarkVm;
                    if (bookmarkViewModel == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("pdfBookmarkVm");
                        throw null;
                    }
                    String bookId = pdfActivity.bookId;
                    // The delete is identified by book id and page number, not by a stored
                    // bookmark id.
                    new DeleteBookmarkCoroutine(bookId, bookmarkViewModel, currentPage).start();
                    // The flag passed to setNightMode follows the branch: false here after a
                    // delete, true below after an insert.
                    pdfActivity.setNightMode(false);
                } else {
                    PdfViewBinding binding = pdfActivity.binding;
                    if (binding != null) {
                        String bookId = pdfActivity.bookId;
                        // With no book id nothing is saved, but setNightMode(true) still runs
                        // below.
                        if (bookId != null) {
                            PDFView pdfView = binding.pdfView;
                            int page = pdfView.getCurrentPage();
                            // Progress is the zero-based page divided by the page count: page 49
                            // of 200 gives 0.245 and the last page stays below 1.0, while a zero
                            // page count gives NaN in float division.
                            float progress = (pdfView.getCurrentPage() * 1.0f) / pdfView.getPageCount();
                            long time = new Date().getTime();
                            PdfBookmark pdfBookmark = new PdfBookmark(0, bookId, "", page, progress, time);
                            BookmarkViewModel bookmarkViewModel = pdfActivity.pdfBookmarkVm;
                            if (bookmarkViewModel != null) {
                                new InsertBookmarkCoroutine(bookmarkViewModel, pdfBookmark).start();
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("pdfBookmarkVm");
                                throw null;
                            }
                        }
                        pdfActivity.setNightMode(true);
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                }
                return;
            default:
                PodcastDetailsActivity podcastDetailsActivity = (PodcastDetailsActivity) activity;
                String pendingResumeId = PodcastDetailsActivity.pendingResumeId;
                PodcastDetailsActivity.PodcastDetailsBinding activityDetailsBinding = podcastDetailsActivity.binding;
                if (activityDetailsBinding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                // Toggles the description between expanded and collapsed to three lines
                TextView textView = activityDetailsBinding.descriptionText;
                // Integer.MAX_VALUE stands for the expanded state, and the check below treats any
                // other limit as collapsed.
                int maxLines = Integer.MAX_VALUE;
                // When expanded, the label becomes read_more and the limit drops to 3.
                if (textView.getMaxLines() == Integer.MAX_VALUE) {
                    PodcastDetailsActivity.PodcastDetailsBinding toggleBinding = podcastDetailsActivity.binding;
                    if (toggleBinding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    toggleBinding.toggleText.setText(textView.getResources().getString(R.string.read_more));
                    maxLines = 3;
                } else {
                    // When collapsed, under any limit other than MAX_VALUE, the label becomes
                    // read_less and the limit goes back to MAX_VALUE.
                    PodcastDetailsActivity.PodcastDetailsBinding toggleBinding = podcastDetailsActivity.binding;
                    if (toggleBinding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    toggleBinding.toggleText.setText(textView.getResources().getString(R.string.read_less));
                }
                textView.setMaxLines(maxLines);
                PodcastDetailsActivity.PodcastDetailsBinding rootBinding = podcastDetailsActivity.binding;
                if (rootBinding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                // Called before the next layout pass, so the resize caused by the new line limit
                // is animated.
                TransitionManager.beginDelayedTransition(rootBinding.root);
                // True only on the collapse path; 33 is View.FOCUS_UP, so the container scrolls
                // back to its top and the shortened text comes into view.
                if (textView.getMaxLines() == 3) {
                    PodcastDetailsActivity.PodcastDetailsBinding stateBinding = podcastDetailsActivity.binding;
                    if (stateBinding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    stateBinding.stateView.fullScroll(33);
                }
                return;
        }
    }
}
