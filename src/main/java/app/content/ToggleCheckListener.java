/*
 * Relays a checked-state change to the BookViewHolder's click listener as setItemChecked for the
 * stored item, with the new state and the static BooleanIgnoringLambda.instance.
 */
package app.content;

import android.widget.CompoundButton;

import kotlin.jvm.internal.Intrinsics;
import app.content.model.ContentModel;
import app.filter.BooleanIgnoringLambda;
import app.filter.SwipeRefreshListFragment;

public final class ToggleCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final BookViewHolder owner;
    public final ContentModel item;

    public ToggleCheckListener(BookViewHolder owner, ContentModel item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public final void onCheckedChanged(CompoundButton btn, boolean checked) {
        BookViewHolder owner = this.owner;
        // The owner is null-checked before use, so a null owner throws NullPointerException; a
        // null listener ignores the change.
        Intrinsics.checkNotNullParameter(owner, "this$0");
        SwipeRefreshListFragment.Listener listener = owner.clickListener;
        if (listener != null) {
            BooleanIgnoringLambda instance = BooleanIgnoringLambda.instance;
            listener.setItemChecked(this.item, checked, instance);
        }
    }
}
