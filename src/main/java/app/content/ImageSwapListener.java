/*
 * Animates a press on two image views when clicked: the first plainly, the second with a new
 * BadgeImageTask handed to ViewBinders.animatePress. A null view is skipped, but the owner must be
 * non-null.
 */
package app.content;

import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;
import app.content.model.ContentModel;
import app.ui.helpers.ViewBinders;

public final class ImageSwapListener implements View.OnClickListener {
    public final ImageView firstImage;
    public final ImageView secondImage;
    public final BookViewHolder owner;
    public final ContentModel item;
    public final ArrayList list;

    public ImageSwapListener(ImageView firstImage, ImageView secondImage, BookViewHolder owner, ContentModel item, ArrayList list) {
        this.firstImage = firstImage;
        this.secondImage = secondImage;
        this.owner = owner;
        this.item = item;
        this.list = list;
    }

    @Override
    public final void onClick(View view) {
        BookViewHolder owner = this.owner;
        Intrinsics.checkNotNullParameter(owner, "this$0");
        ArrayList list = this.list;
        ImageView imageView1 = this.firstImage;
        if (imageView1 != null) {
            // The first view gets only the default animation; no task is attached to it.
            ViewBinders.animatePress(imageView1);
        }
        ImageView imageView2 = this.secondImage;
        if (imageView2 != null) {
            // The task receives the owner, item, second image and list, and is built fresh on each
            // click.
            BadgeImageTask refreshTask = new BadgeImageTask(owner, this.item, imageView2, list);
            ViewBinders.animatePress(imageView2, 0.97f, 130L, refreshTask);
        }
    }
}
