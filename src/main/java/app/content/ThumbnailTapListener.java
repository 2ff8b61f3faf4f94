/*
 * Dispatches a click through ListenerDefaults.dispatchItemLongClick using the BookViewHolder's
 * click listener, the item, the stored list and image view, and the value 8; it behaves the same
 * as ThumbnailSaveListener.
 */
package app.content;

import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;
import app.content.model.ContentModel;
import app.filter.SwipeRefreshListFragment;

public final class ThumbnailTapListener implements View.OnClickListener {
    public final BookViewHolder owner;
    public final ContentModel item;
    public final ArrayList list;
    /**
     * Passed to the dispatch after the list, though the constructor takes it before.
     */
    public final ImageView imageView;

    public ThumbnailTapListener(BookViewHolder owner, ContentModel item, ImageView imageView, ArrayList list) {
        this.owner = owner;
        this.item = item;
        this.list = list;
        this.imageView = imageView;
    }

    @Override
    public final void onClick(View view) {
        BookViewHolder owner = this.owner;
        // A null owner throws NullPointerException here; a null listener just leaves the click
        // unhandled.
        Intrinsics.checkNotNullParameter(owner, "this$0");
        ArrayList images = this.list;
        SwipeRefreshListFragment.Listener listener = owner.clickListener;
        if (listener != null) {
            ImageView imageView = this.imageView;
            SwipeRefreshListFragment.Listener.ListenerDefaults.dispatchItemLongClick(listener, this.item, images, imageView, 8);
        }
    }
}
