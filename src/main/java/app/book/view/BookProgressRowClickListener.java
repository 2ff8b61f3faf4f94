/*
 * Routes a tap on a content row to the row holder's Listener as an item-menu event, carrying the
 * bound ContentModel and the ImageView chosen when this object was built.
 */
package app.book.view;

import kotlin.jvm.internal.Intrinsics;
import android.view.View;
import android.widget.ImageView;

import app.content.model.ContentModel;
import app.filter.SwipeRefreshListFragment.Listener;

/**
 * Sends the holder's position, the item and the stored imageView to onItemMenuClicked. A null
 * listener makes the click do nothing.
 */
public final class BookProgressRowClickListener implements View.OnClickListener {

    public final ContentViewHolder owner;

    public final ContentModel data;

    public final ImageView imageView;

    public BookProgressRowClickListener(ContentViewHolder bookViewHolder, ContentModel contentModel, ImageView imageView) {
        this.owner = bookViewHolder;
        this.data = contentModel;
        this.imageView = imageView;
    }

    @Override
    public final void onClick(View view) {
        ContentViewHolder owner = this.owner;
        Intrinsics.checkNotNullParameter(owner, "this$0");
        // Both the listener and the position are read from owner on each click rather than stored
        // here, so they reflect the holder's state at that moment.
        Listener listener = owner.listener;
        if (listener != null) {
            listener.onItemMenuClicked(owner.getBindingAdapterPosition(), data, imageView);
        }
    }
}
