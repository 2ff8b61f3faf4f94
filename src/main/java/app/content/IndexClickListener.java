/*
 * Reports a click to the BookViewHolder's click listener as an item-menu click, passing the
 * position and item captured when this listener was made, plus the stored image view.
 */
package app.content;

import android.view.View;
import android.widget.ImageView;

import kotlin.jvm.internal.Intrinsics;
import app.content.model.ContentModel;
import app.filter.SwipeRefreshListFragment;

public final class IndexClickListener implements View.OnClickListener {
    public final BookViewHolder owner;
    public final int position;
    public final ContentModel item;
    public final ImageView view;

    public IndexClickListener(BookViewHolder owner, int position, ContentModel item, ImageView view) {
        this.owner = owner;
        this.position = position;
        this.item = item;
        this.view = view;
    }

    @Override
    public final void onClick(View view) {
        BookViewHolder owner = this.owner;
        Intrinsics.checkNotNullParameter(owner, "this$0");
        SwipeRefreshListFragment.Listener listener = owner.clickListener;
        if (listener != null) {
            // this.view is the stored ImageView, not the clicked view parameter, which is ignored.
            listener.onItemMenuClicked(this.position, this.item, this.view);
        }
    }
}
