package app.book.view;

import android.view.View;
import android.widget.ImageView;

import app.content.model.ContentModel;
import app.filter.SwipeRefreshListFragment.Listener;

/**
 * Clicking always reports the item as checked (true) and never unchecks it. The listener is read
 * at click time.
 */
public final class PhotoClickListener implements View.OnClickListener {

    public final BookViewHolder owner;

    public final ContentModel data;

    public final ImageView imageView;

    public PhotoClickListener(BookViewHolder bookViewHolder, ContentModel contentModel, ImageView imageView) {
        this.owner = bookViewHolder;
        this.data = contentModel;
        this.imageView = imageView;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        BookViewHolder owner = this.owner;
        T7.j_2.f(owner, "this$0");
        ImageView imageView = this.imageView;
        Listener listener = owner.listener;
        // With no listener set, the click is ignored.
        if (listener != null) {
            ToggleIconBinder binder = new ToggleIconBinder(imageView);
            listener.setItemChecked(this.data, true, binder);
        }
    }
}
