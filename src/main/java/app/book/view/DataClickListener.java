/*
 * Routes a click on a CategoryItem to the owning holder's listener, choosing the callback by
 * whether the item carries a subcategory id.
 */
package app.book.view;

import kotlin.jvm.internal.Intrinsics;
import android.view.View;

import app.filter.SwipeRefreshListFragment.Listener;
import app.model.CategoryItem;

public final class DataClickListener implements View.OnClickListener {

    public final CategoryItem data;

    public final ContentViewHolder owner;

    public DataClickListener(CategoryItem categoryItem, ContentViewHolder bookViewHolder) {
        this.data = categoryItem;
        this.owner = bookViewHolder;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        CategoryItem data = this.data;
        Intrinsics.checkNotNullParameter(data, "$data");
        ContentViewHolder owner = this.owner;
        Intrinsics.checkNotNullParameter(owner, "this$0");
        String parentId = data.subcategoryId;
        Listener listener = owner.listener;
        // A subcategoryId of non-zero length picks onDownloadRequested, while a null or
        // zero-length one picks onFiltersApplied. In either branch a null listener makes the click
        // a no-op.
        if (parentId != null && parentId.length() != 0) {
            if (listener != null) {
                listener.onDownloadRequested(data);
            }
        } else if (listener != null) {
            listener.onFiltersApplied(data);
        }
    }
}
