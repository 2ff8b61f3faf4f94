/*
 * Reports a click to the BookViewHolder's click listener as a title click, passing the stored
 * button and the item's license id.
 */
package app.content;

import android.view.View;
import android.widget.ImageView;

import kotlin.jvm.internal.Intrinsics;
import app.content.model.ContentModel;
import app.filter.SwipeRefreshListFragment;

public final class ButtonTextListener implements View.OnClickListener {
    public final BookViewHolder owner;
    public final ContentModel item;
    public final ImageView button;

    public ButtonTextListener(BookViewHolder owner, ContentModel item, ImageView button) {
        this.owner = owner;
        this.item = item;
        this.button = button;
    }

    @Override
    public final void onClick(View view) {
        // The listener is read at click time, so one set after binding still receives the event.
        SwipeRefreshListFragment.Listener listener = this.owner.clickListener;
        if (listener != null) {
            String licenseId = this.item.getLicenseId();
            ImageView button = this.button;
            // Throws if the stored button is null, but only once a listener exists.
            Intrinsics.checkNotNullExpressionValue(button, "button");
            listener.onTitleClicked(button, licenseId);
        }
    }
}
