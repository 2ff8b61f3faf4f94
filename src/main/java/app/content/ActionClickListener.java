/*
 * Forwards a click to the owning SectionViewHolder's listener as a custom action on the stored
 * SectionItem, and does nothing while that listener is null.
 */
package app.content;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;
import app.filter.SwipeRefreshListFragment;
import app.model.SectionItem;

public final class ActionClickListener implements View.OnClickListener {
    public final SectionViewHolder owner;
    public final SectionItem entry;

    public ActionClickListener(SectionViewHolder owner, SectionItem entry) {
        this.owner = owner;
        this.entry = entry;
    }

    @Override
    public final void onClick(View view) {
        SectionViewHolder owner = this.owner;
        // Throws NullPointerException if this listener was built with a null owner, before any
        // listener is looked up.
        Intrinsics.checkNotNullParameter(owner, "this$0");
        SectionItem entry = this.entry;
        SwipeRefreshListFragment.Listener listener = owner.listener;
        if (listener != null) {
            listener.onCustomAction(entry);
        }
    }
}
