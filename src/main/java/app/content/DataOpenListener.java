/*
 * Applies the stored CategoryItem as filters through the BookViewHolder's click listener when
 * clicked, whatever its subcategory id.
 */
package app.content;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;
import app.filter.SwipeRefreshListFragment;
import app.model.CategoryItem;

public final class DataOpenListener implements View.OnClickListener {
    public final BookViewHolder owner;
    public final CategoryItem data;

    public DataOpenListener(BookViewHolder owner, CategoryItem data) {
        this.owner = owner;
        this.data = data;
    }

    @Override
    public final void onClick(View view) {
        BookViewHolder owner = this.owner;
        // Both the owner and the data are null-checked first, so a null in either throws
        // NullPointerException even when no listener is set.
        Intrinsics.checkNotNullParameter(owner, "this$0");
        CategoryItem data = this.data;
        Intrinsics.checkNotNullParameter(data, "$data");
        SwipeRefreshListFragment.Listener listener = owner.clickListener;
        if (listener != null) {
            listener.onFiltersApplied(data);
        }
    }
}
