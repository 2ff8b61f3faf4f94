package app.book.view;

import android.view.View;

import app.filter.SwipeRefreshListFragment.Listener;
import app.model.CategoryItem;

/**
 * Sends the item down one of two paths depending on its subcategoryId. The listener is read at
 * click time.
 */
public final class DataClickListener implements View.OnClickListener {

    public final CategoryItem data;

    public final BookViewHolder owner;

    public DataClickListener(CategoryItem categoryItem, BookViewHolder bookViewHolder) {
        this.data = categoryItem;
        this.owner = bookViewHolder;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        CategoryItem data = this.data;
        T7.j_2.f(data, "$data");
        BookViewHolder owner = this.owner;
        T7.j_2.f(owner, "this$0");
        String parentId = data.subcategoryId;
        Listener listener = owner.listener;
        // A non-empty subcategoryId leads to onDownloadRequested. A null or empty one leads to
        // onFiltersApplied.
        if (parentId != null && parentId.length() != 0) {
            if (listener != null) {
                listener.onDownloadRequested(data);
            }
        } else if (listener != null) {
            listener.onFiltersApplied(data);
        }
    }
}
