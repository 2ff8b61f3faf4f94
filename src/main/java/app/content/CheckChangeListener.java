/*
 * Relays a checked-state change to the BookViewHolder's click listener as setItemChecked for the
 * stored item, with the new state.
 */
package app.content;

import android.widget.CompoundButton;

import app.filter.BooleanIgnoringLambda;
import app.filter.SwipeRefreshListFragment;
import app.content.model.ContentModel;

public final class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final BookViewHolder owner;
    public final ContentModel item;

    public CheckChangeListener(BookViewHolder owner, ContentModel item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public final void onCheckedChanged(CompoundButton btn, boolean checked) {
        // The owner is dereferenced without a null check, so a null owner throws
        // NullPointerException here.
        SwipeRefreshListFragment.Listener listener = this.owner.clickListener;
        if (listener != null) {
            BooleanIgnoringLambda instance = BooleanIgnoringLambda.instance;
            listener.setItemChecked(this.item, checked, instance);
        }
    }
}
