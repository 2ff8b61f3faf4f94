package app.book.view;

import android.view.View;
import android.widget.ImageView;

import app.content.model.ContentModel;
import app.filter.SwipeRefreshListFragment.Listener;

/**
 * Sends the holder's position, the item and the stored imageView to onItemMenuClicked. A null
 * listener makes the click do nothing.
 */
public final class PhotoActionClickListener implements View.OnClickListener {

    public final BookViewHolder owner;

    public final ContentModel data;

    public final ImageView imageView;

    public PhotoActionClickListener(BookViewHolder bookViewHolder, ContentModel contentModel, ImageView imageView) {
        this.owner = bookViewHolder;
        this.data = contentModel;
        this.imageView = imageView;
    }

    @Override
    public final void onClick(View view) {
        BookViewHolder owner = this.owner;
        T7.j_2.f(owner, "this$0");
        Listener listener = owner.listener;
        if (listener != null) {
            listener.onItemMenuClicked(owner.b(), data, imageView);
        }
    }
}
