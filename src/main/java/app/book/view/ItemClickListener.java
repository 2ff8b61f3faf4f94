/*
 * Click handler with two branches chosen by kind. Kind 0 reports a menu click with the holder's
 * adapter position, the ContentModel and the cover view found under view. Any other kind reports a
 * title click, using view as the button and the model's license id.
 */
package app.book.view;

import kotlin.jvm.internal.Intrinsics;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import app.content.model.ContentModel;
import app.filter.SwipeRefreshListFragment.Listener;
import app.list.ListItemViewHolder;
import app.ui.helpers.ViewBinders;

public final class ItemClickListener implements View.OnClickListener {
    /**
     * 0 requires holder to be a ContentViewHolder. Any other value requires a ListItemViewHolder
     * and an ImageView as view, or the casts throw.
     */
    public final int kind;

    public final RecyclerView.ViewHolder holder;

    public final ContentModel data;

    public final View view;

    public ItemClickListener(RecyclerView.ViewHolder bookViewHolder, ContentModel contentModel, View view, int i) {
        this.kind = i;
        this.holder = bookViewHolder;
        this.data = contentModel;
        this.view = view;
    }

    @Override
    public final void onClick(View bookViewHolder) {
        switch (this.kind) {
            case 0:
                ContentViewHolder owner = (ContentViewHolder) this.holder;
                View view = this.view;
                Listener listener = owner.listener;
                if (listener != null) {
                    // The position is read at click time, so it follows the holder's current
                    // binding. It can be RecyclerView.NO_POSITION if the holder is no longer
                    // bound.
                    int position = owner.getBindingAdapterPosition();
                    listener.onItemMenuClicked(position, data, ViewBinders.findCoverView(view));
                    return;
                }
                return;
            default:
                RecyclerView.ViewHolder owner2 = this.holder;
                View view2 = this.view;
                Listener listener2 = ((ListItemViewHolder) owner2).listener;
                if (listener2 != null) {
                    String licenseId = data.getLicenseId();
                    // view must be non-null here or this check throws before the listener is
                    // called.
                    Intrinsics.checkNotNullExpressionValue(view2, "button");
                    listener2.onTitleClicked((ImageView) view2, licenseId);
                    return;
                }
                return;
        }
    }
}
