/*
 * Routes a click on a category entry to one of two callbacks on the BookViewHolder's click
 * listener, chosen by whether the entry has a subcategory id.
 */
package app.content;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;
import app.filter.SwipeRefreshListFragment;
import app.model.CategoryItem;

public final class DataActionListener implements View.OnClickListener {
    public final CategoryItem data;
    public final BookViewHolder owner;

    public DataActionListener(BookViewHolder owner, CategoryItem data) {
        this.data = data;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        CategoryItem data = this.data;
        Intrinsics.checkNotNullParameter(data, "$data");
        BookViewHolder owner = this.owner;
        Intrinsics.checkNotNullParameter(owner, "this$0");
        String subcategoryId = data.subcategoryId;
        SwipeRefreshListFragment.Listener listener = owner.clickListener;
        // A null or empty subcategoryId applies the entry as filters; any other value, such as
        // "a", requests a download. A null listener drops either branch.
        if (subcategoryId == null || subcategoryId.length() == 0) {
            if (listener != null) {
                listener.onFiltersApplied(data);
            }
        } else if (listener != null) {
            listener.onDownloadRequested(data);
        }
    }
}
