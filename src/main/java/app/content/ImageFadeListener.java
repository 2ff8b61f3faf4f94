/*
 * Animates a press on one image view when clicked and hands a new CoverImageTask to
 * ViewBinders.animatePress along with it; a null image view makes the click do nothing.
 */
package app.content;

import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;
import app.content.model.ContentModel;
import app.ui.helpers.ViewBinders;

public final class ImageFadeListener implements View.OnClickListener {
    public final ImageView imageView;
    public final BookViewHolder owner;
    public final ContentModel item;
    public final ArrayList list;

    public ImageFadeListener(BookViewHolder owner, ContentModel item, ImageView imageView, ArrayList list) {
        this.imageView = imageView;
        this.owner = owner;
        this.item = item;
        this.list = list;
    }

    @Override
    public final void onClick(View view) {
        BookViewHolder owner = this.owner;
        // The owner is checked before the image view, so a null owner throws even when the image
        // view is null.
        Intrinsics.checkNotNullParameter(owner, "this$0");
        ArrayList list = this.list;
        ImageView imageView = this.imageView;
        if (imageView != null) {
            CoverImageTask refreshTask = new CoverImageTask(owner, this.item, imageView, list);
            ViewBinders.animatePress(imageView, 0.97f, 130L, refreshTask);
        }
    }
}
