/*
 * Forwards a click to the BookViewHolder's click listener as an item-menu click with the captured
 * position, item and image view; it behaves the same as IndexClickListener.
 */
package app.content;

import android.view.View;
import android.widget.ImageView;

import kotlin.jvm.internal.Intrinsics;
import app.content.model.ContentModel;
import app.filter.SwipeRefreshListFragment;

public final class PositionClickListener implements View.OnClickListener {
    public final BookViewHolder owner;
    public final int position;
    public final ContentModel item;
    public final ImageView view;

    public PositionClickListener(BookViewHolder owner, int position, ContentModel item, ImageView view) {
        this.owner = owner;
        this.position = position;
        this.item = item;
        this.view = view;
    }

    @Override
    public final void onClick(View view) {
        BookViewHolder owner = this.owner;
        // A null owner throws NullPointerException here; a null listener just drops the click.
        Intrinsics.checkNotNullParameter(owner, "this$0");
        SwipeRefreshListFragment.Listener listener = owner.clickListener;
        if (listener != null) {
            listener.onItemMenuClicked(this.position, this.item, this.view);
        }
    }
}
