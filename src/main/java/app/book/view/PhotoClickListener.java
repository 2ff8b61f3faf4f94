/*
 * Marks the model as checked through the holder's listener, passing a ToggleIconBinder wrapped
 * around the stored image.
 */
package app.book.view;

import kotlin.jvm.internal.Intrinsics;
import android.view.View;
import android.widget.ImageView;

import app.content.model.ContentModel;
import app.book.view.ContentViewHolder.ToggleIconBinder;
import app.filter.SwipeRefreshListFragment.Listener;

public final class PhotoClickListener implements View.OnClickListener {

    public final ContentViewHolder owner;

    public final ContentModel data;

    public final ImageView imageView;

    public PhotoClickListener(ContentViewHolder bookViewHolder, ContentModel contentModel, ImageView imageView) {
        this.owner = bookViewHolder;
        this.data = contentModel;
        this.imageView = imageView;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        ContentViewHolder owner = this.owner;
        Intrinsics.checkNotNullParameter(owner, "this$0");
        ImageView imageView = this.imageView;
        Listener listener = owner.listener;
        if (listener != null) {
            // A new binder is built per click, and only when a listener exists. The state argument
            // is fixed at true, so this click never unchecks the item.
            ToggleIconBinder binder = new ToggleIconBinder(imageView);
            listener.setItemChecked(this.data, true, binder);
        }
    }
}
