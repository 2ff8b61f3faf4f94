/*
 * Routes a click on a list row to one of four actions chosen by kind. Kind 0 reports a video row's
 * item as selected, and kind 1 opens a table-of-contents chapter by its href. Kind 2 deletes a PDF
 * bookmark and shows a toast, and any other kind plays a press animation on a booked-content row
 * before handing off an ItemClickAction. The owner and item fields are stored untyped and cast
 * inside onClick, so whoever builds the listener must pair each kind with the holder and item
 * types its branch expects, or the click throws ClassCastException.
 */
package app.listeners;

import th.or.evtetix.tkread.R;
import android.view.View;

import androidx.lifecycle.ViewModelKt;

import app.booking.list.BookedContentViewHolder;
import app.booking.list.ItemClickAction;
import app.bookmark.PdfBookmark;
import kotlin.Pair;
import kotlinx.coroutines.Dispatchers;
import coroutines.CoroutineLauncher;
import app.content.model.ContentItem;
import app.content.model.ContentModel;
import app.pdfbookmark.BookmarkViewHolder;
import app.pdfbookmark.BookmarkViewModel;
import app.pdfbookmark.DeleteBookmarkCoroutine;
import org.readium.r2.shared.Link;
import app.toc.TocAndBookmarksFragment;
import app.toc.TocViewHolder;
import app.image.UiUtilsKt;
import app.ui.helpers.ViewBinders;

import com.melnetec.ebookreader.pdf.bookmark.PdfBookmarkActivity;

import kotlin.jvm.internal.Intrinsics;

import th.or.evtetix.tkread.features.library.details.video.VideoViewHolder;

public final class ActionClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick; any value other than 0, 1 or 2 goes to the booked-content
     * branch.
     */
    public final int kind;
    public final Object owner;
    public final Object item;

    public ActionClickListener(Object owner, int kind, Object item) {
        this.kind = kind;
        this.owner = owner;
        this.item = item;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                VideoViewHolder holder = (VideoViewHolder) this.owner;
                ContentItem contentItem = (ContentItem) this.item;
                holder.listener.onItemSelected(contentItem);
                return;
            }
            case 1: {
                Pair entry = (Pair) this.owner;
                TocViewHolder tocViewHolder = (TocViewHolder) this.item;
                String href = ((Link) entry.getSecond()).href;
                // The entry pairs a number with a Link; a link with no href, or a holder with no
                // listener set, makes the click do nothing.
                if (href != null) {
                    TocAndBookmarksFragment.Listener listener = tocViewHolder.getListener();
                    if (listener != null) {
                        ((Number) entry.getFirst()).intValue();
                        listener.onChapterSelected(href);
                    }
                }
                return;
            }
            case 2: {
                BookmarkViewHolder holder = (BookmarkViewHolder) this.owner;
                PdfBookmark bookmark = (PdfBookmark) this.item;
                int pageBookmark = bookmark.pageBookmark;
                String bookId = bookmark.bookId;
                PdfBookmarkActivity pdfBookmarkActivity = holder.listener;
                pdfBookmarkActivity.getClass();
                Intrinsics.checkNotNullParameter(bookId, "bookId");
                BookmarkViewModel bookmarkViewModel = pdfBookmarkActivity.viewModel;
                // The activity's view model is a late-initialised property, so a click before it
                // is set throws instead of deleting anything.
                if (bookmarkViewModel == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("pdfBookmarkVm");
                    throw null;
                }
                // The toast is shown as soon as start returns; nothing here waits for or checks
                // the outcome of the deletion.
                new DeleteBookmarkCoroutine(bookId, bookmarkViewModel, pageBookmark).start();
                UiUtilsKt.showToast(pdfBookmarkActivity, pdfBookmarkActivity.getString(R.string.text_bookmark_deleted), 0);
                return;
            }
            default: {
                BookedContentViewHolder holder = (BookedContentViewHolder) this.owner;
                ContentModel data = (ContentModel) this.item;
                Intrinsics.checkNotNull(view);
                // The press animation shrinks the row to 97% over 130 ms, and it is given the
                // ItemClickAction built from the same holder, data and clicked view.
                ViewBinders.animatePress(view, 0.97f, 130L, new ItemClickAction(holder, data, view));
                return;
            }
        }
    }
}
