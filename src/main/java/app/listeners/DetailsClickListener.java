/*
 * Dispatches a click on a details or list view to one of six handlers chosen by kind. The handlers
 * remove a video item, select an episode, pass on a contributor menu click, send a tag button's
 * text as a content id, return a chosen PDF bookmark to the caller of its activity, or by default
 * ask the user to confirm a reservation. Owner and item are kept as Object and cast in onClick, so
 * each kind must be built with the types its branch expects. Each branch returns right after its
 * single action, and no state is kept between clicks.
 */
package app.listeners;

import th.or.evtetix.tkread.R;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.booking.list.BookedContentViewHolder;
import app.booking.list.BookingRequestAction;
import app.bookmark.PdfBookmark;
import app.contributor.ContentContributor;
import app.library.details.ContentIdCallback;
import app.dialogs.ConfirmDialog;
import app.episode.EpisodeViewHolder;
import app.ui.menu.ItemViewHolder;
import app.ui.menu.MenuAdapter;
import app.content.model.ContentItem;
import app.content.model.ContentModel;
import app.pdfbookmark.BookmarkViewHolder;

import kotlin.jvm.internal.Intrinsics;

import th.or.evtetix.tkread.features.library.details.video.VideoViewHolder;

public final class DetailsClickListener implements View.OnClickListener {
    public final int kind;
    public final Object owner;
    public final Object item;

    public DetailsClickListener(Object owner, int kind, Object item) {
        this.kind = kind;
        this.owner = owner;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                VideoViewHolder holder = (VideoViewHolder) this.owner;
                ContentItem contentItem = (ContentItem) this.item;
                holder.listener.onRemoveRequested(contentItem);
                return;
            }
            case 1: {
                EpisodeViewHolder episodeViewHolder = (EpisodeViewHolder) this.owner;
                ContentItem contentItem = (ContentItem) this.item;
                episodeViewHolder.listener.onEpisodeSelected2(contentItem);
                return;
            }
            case 2: {
                ItemViewHolder itemViewHolder = (ItemViewHolder) this.owner;
                ContentContributor contentContributor = (ContentContributor) this.item;
                MenuAdapter.OnItemClickListener onItemClickListener = itemViewHolder.listener;
                // The menu holder's listener may be unset, and then the click is dropped silently.
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(contentContributor);
                }
                return;
            }
            case 3: {
                ContentIdCallback contentIdCallback = (ContentIdCallback) this.owner;
                Intrinsics.checkNotNullParameter(contentIdCallback, "$listener");
                // The tag view is cast to Button but used only as a TextView; its current label
                // text becomes the id handed to the callback.
                TextView tagView = (Button) this.item;
                Intrinsics.checkNotNullParameter(tagView, "$this_setStyleDetailsTag");
                contentIdCallback.onContentIdReceived(tagView.getText().toString());
                return;
            }
            case 4: {
                BookmarkViewHolder holder = (BookmarkViewHolder) this.owner;
                PdfBookmark bookmark = (PdfBookmark) this.item;
                int pageBookmark = bookmark.pageBookmark;
                String bookId = bookmark.bookId;
                Activity activity = holder.listener;
                activity.getClass();
                Intrinsics.checkNotNullParameter(bookId, "bookId");
                // Book id and page travel in the result intent under the keys book-id and
                // bookmark-page, so the receiving screen must read those exact strings.
                Intent intent = new Intent();
                intent.putExtra("book-id", bookId);
                intent.putExtra("bookmark-page", pageBookmark);
                // -1 is Activity.RESULT_OK; finishing right after setResult is what delivers the
                // bookmark back to the caller.
                activity.setResult(-1, intent);
                activity.finish();
                return;
            }
            default: {
                BookedContentViewHolder holder = (BookedContentViewHolder) this.owner;
                ContentModel data = (ContentModel) this.item;
                // The dialog's four texts come from string resources read through the row's
                // context. BookingRequestAction is passed to the dialog, so the click itself books
                // nothing.
                ConfirmDialog confirmDialog = new ConfirmDialog();
                View itemView = holder.itemView;
                Context context = itemView.getContext();
                Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
                String string = itemView.getContext().getString(R.string.dialog_reserve_title);
                Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                String string2 = itemView.getContext().getString(R.string.dialog_reserve_message);
                Intrinsics.checkNotNullExpressionValue(string2, "getString(...)");
                String string3 = itemView.getContext().getString(R.string.dialog_reserve_confirm);
                Intrinsics.checkNotNullExpressionValue(string3, "getString(...)");
                String string4 = itemView.getContext().getString(R.string.dialog_reserve_cancel);
                Intrinsics.checkNotNullExpressionValue(string4, "getString(...)");
                confirmDialog.show(context, string, string2, string3, string4, new BookingRequestAction(holder, data), null, true);
                return;
            }
        }
    }
}
