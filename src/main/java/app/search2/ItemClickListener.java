/*
 * Click handler that hands its autocomplete item to the owning SuggestionViewHolder's listener
 * through onResultSelected.
 */
package app.search2;

import android.view.View;

import app.content.model.AutoCompleteItem;

public final class ItemClickListener implements View.OnClickListener {
    public final AutoCompleteItem item;
    public final SuggestionViewHolder fragment;

    public ItemClickListener(SuggestionViewHolder fragment, AutoCompleteItem item) {
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        SuggestionViewHolder holder = this.fragment;
        AutoCompleteItem item = this.item;
        // The listener is used without a null check, so it must be set before any click.
        holder.listener.onResultSelected(item);
    }
}
