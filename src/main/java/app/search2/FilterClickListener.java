/*
 * Click handler for a check row that marks its box checked and reports contentType to the owning
 * CategoryViewHolder's SearchEventManager through onKeywordChanged.
 */
package app.search2;

import kotlin.jvm.internal.Intrinsics;
import android.view.View;

import viewbinding.ItemCheckBinding;

public final class FilterClickListener implements View.OnClickListener {
    public final ItemCheckBinding row;
    public final CategoryViewHolder owner;
    public final String contentType;

    public FilterClickListener(ItemCheckBinding row, CategoryViewHolder owner, String contentType) {
        this.row = row;
        this.owner = owner;
        this.contentType = contentType;
    }

    @Override
    public final void onClick(View view) {
        ItemCheckBinding row = this.row;
        Intrinsics.checkNotNullParameter(row, "$this_apply");
        CategoryViewHolder holder = this.owner;
        String contentType = this.contentType;
        Intrinsics.checkNotNullParameter(contentType, "$contentType");
        // Calls setChecked(true) rather than toggling, so repeated clicks keep the box checked;
        // the box is checked even when the holder has no listener.
        row.checkBox.setChecked(true);
        SearchEventManager manager = holder.listener;
        if (manager != null) {
            manager.onKeywordChanged(contentType);
        }

    }
}
