/*
 * Sends a title click to the holder's listener, with the stored image as the button and the
 * model's license id.
 */
package app.book.view;

import kotlin.jvm.internal.Intrinsics;
import android.view.View;
import android.widget.ImageView;

import app.content.model.ContentModel;
import app.filter.SwipeRefreshListFragment.Listener;

public final class PhotoSelectClickListener implements View.OnClickListener {

    public final ContentViewHolder owner;

    public final ContentModel data;

    public final ImageView imageView;

    public PhotoSelectClickListener(ContentViewHolder bookViewHolder, ContentModel contentModel, ImageView imageView) {
        this.owner = bookViewHolder;
        this.data = contentModel;
        this.imageView = imageView;
    }

    @Override
    public final void onClick(View view) {
        // owner is dereferenced without a prior check, and a null listener makes the click do
        // nothing.
        Listener listener = owner.listener;
        if (listener != null) {
            String licenseId = data.getLicenseId();
            ImageView imageView = this.imageView;
            // Throws if imageView is null; the license id has already been read by then.
            Intrinsics.checkNotNullExpressionValue(imageView, "button");
            listener.onTitleClicked(imageView, licenseId);
        }
    }
}
