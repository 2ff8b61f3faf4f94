/*
 * On click, hands the BookViewHolder's click listener, the item, the stored list and image view to
 * ListenerDefaults.dispatchItemLongClick with the fixed value 8; a null listener skips the call.
 */
package app.content;

import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;
import app.content.model.ContentModel;
import app.filter.SwipeRefreshListFragment;

public final class ThumbnailSaveListener implements View.OnClickListener {
    public final BookViewHolder owner;
    public final ContentModel item;
    public final ArrayList list;
    /**
     * Passed to the dispatch after the list, even though the constructor takes it before.
     */
    public final ImageView imageView;

    public ThumbnailSaveListener(BookViewHolder owner, ContentModel item, ImageView imageView, ArrayList list) {
        this.owner = owner;
        this.item = item;
        this.list = list;
        this.imageView = imageView;
    }

    @Override
    public final void onClick(View view) {
        BookViewHolder owner = this.owner;
        // The owner is null-checked first, so a null owner throws NullPointerException even before
        // the listener is read.
        Intrinsics.checkNotNullParameter(owner, "this$0");
        ArrayList images = this.list;
        SwipeRefreshListFragment.Listener listener = owner.clickListener;
        if (listener != null) {
            ImageView imageView = this.imageView;
            SwipeRefreshListFragment.Listener.ListenerDefaults.dispatchItemLongClick(listener, this.item, images, imageView, 8);
        }
    }
}
