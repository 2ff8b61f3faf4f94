/*
 * On click, passes the stored item to the BookViewHolder's click listener via onItemSelected;
 * nothing happens while that listener is null.
 */
package app.content;

import android.view.View;

import app.content.model.ContentModel;
import app.filter.SwipeRefreshListFragment;

public final class ItemDeleteListener implements View.OnClickListener {
    public final BookViewHolder owner;
    public final ContentModel item;

    public ItemDeleteListener(BookViewHolder owner, ContentModel item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        // The owner is read without a null check.
        SwipeRefreshListFragment.Listener listener = this.owner.clickListener;
        if (listener != null) {
            listener.onItemSelected(this.item);
        }
    }
}
