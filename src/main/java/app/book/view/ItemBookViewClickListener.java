package app.book.view;

import android.view.View;

import app.content.model.ContentModel;
import app.filter.SwipeRefreshListFragment.Listener;
import app.ui.helpers.ViewBinders;

/**
 * Written for BookListAdapter (no class in the tree did this): the normal item click of a book row,
 * restored once its download is done. Sends the holder's position, the item and the row's cover
 * view to onItemMenuClicked; a null listener makes the click do nothing.
 */
public final class ItemBookViewClickListener implements View.OnClickListener {

    public final ContentViewHolder owner;

    public final ContentModel data;

    public ItemBookViewClickListener(ContentViewHolder bookViewHolder, ContentModel contentModel) {
        this.owner = bookViewHolder;
        this.data = contentModel;
    }

    @Override
    public final void onClick(View view) {
        Listener listener = owner.listener;
        if (listener != null) {
            listener.onItemMenuClicked(owner.getBindingAdapterPosition(), data, ViewBinders.findCoverView(view));
        }
    }
}
