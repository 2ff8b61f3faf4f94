/*
 * Forwards a click to the owning ContentViewHolder's listener as a title click, passing the stored
 * ImageView as the button and the license id of the stored ContentModel.
 */
package app.book.view;

import kotlin.jvm.internal.Intrinsics;
import android.view.View;
import android.widget.ImageView;

import app.content.model.ContentModel;
import app.filter.SwipeRefreshListFragment.Listener;

public final class BookProgressMoreClickListener implements View.OnClickListener {

    public final ContentViewHolder owner;

    public final ContentModel data;

    public final ImageView imageView;

    public BookProgressMoreClickListener(ContentViewHolder bookViewHolder, ContentModel contentModel, ImageView imageView) {
        this.owner = bookViewHolder;
        this.data = contentModel;
        this.imageView = imageView;
    }

    @Override
    public final void onClick(View view) {
        ContentViewHolder owner = this.owner;
        Intrinsics.checkNotNullParameter(owner, "this$0");
        Listener listener = owner.listener;
        // The listener is read from the holder on every click, so a listener set after
        // construction is still used; with none, nothing happens.
        if (listener != null) {
            String licenseId = data.getLicenseId();
            ImageView imageView = this.imageView;
            // Throws if imageView was null at construction, before the listener is reached.
            Intrinsics.checkNotNullExpressionValue(imageView, "button");
            listener.onTitleClicked(imageView, licenseId);
        }
    }
}
