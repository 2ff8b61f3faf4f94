/*
 * Passes a click to ListenerDefaults.dispatchItemLongClick with the BookViewHolder's click
 * listener, the item, its image list and the stored image view, when the listener is set.
 */
package app.content;

import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;

import app.content.model.ContentModel;
import app.filter.SwipeRefreshListFragment;

public final class ThumbnailClickListener implements View.OnClickListener {
    public final BookViewHolder owner;
    public final ContentModel item;
    public final ArrayList images;
    public final ImageView imageView;

    public ThumbnailClickListener(BookViewHolder owner, ContentModel item, ImageView imageView, ArrayList images) {
        this.owner = owner;
        this.item = item;
        this.images = images;
        this.imageView = imageView;
    }

    @Override
    public final void onClick(View view) {
        // The owner is dereferenced without a null check, so a null owner throws here.
        SwipeRefreshListFragment.Listener listener = this.owner.clickListener;
        if (listener != null) {
            ArrayList images = this.images;
            ImageView imageView = this.imageView;
            // The constructor takes the image view before the list, but the dispatch gets the list
            // first.
            SwipeRefreshListFragment.Listener.ListenerDefaults.dispatchItemLongClick(listener, this.item, images, imageView, 8);
        }
    }
}
