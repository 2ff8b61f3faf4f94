/*
 * Animates a press on two image views when clicked and, for the second, hands a new
 * ImageRefreshTask to ViewBinders.animatePress. It carries two lists, both passed to that task. A
 * null view is skipped.
 */
package app.content;

import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;
import app.content.model.ContentModel;
import app.ui.helpers.ViewBinders;

public final class ImageListSwapListener implements View.OnClickListener {
    public final ImageView firstImage;
    public final ImageView secondImage;
    public final BookViewHolder owner;
    public final ContentModel item;
    public final ArrayList list;
    /**
     * Second list, used only when the second image view is non-null.
     */
    public final ArrayList secondList;

    public ImageListSwapListener(ImageView firstImage, ImageView secondImage, BookViewHolder owner,
                                 ContentModel item, ArrayList list, ArrayList secondList) {
        this.firstImage = firstImage;
        this.secondImage = secondImage;
        this.owner = owner;
        this.item = item;
        this.list = list;
        this.secondList = secondList;
    }

    @Override
    public final void onClick(View view) {
        BookViewHolder owner = this.owner;
        Intrinsics.checkNotNullParameter(owner, "this$0");
        ArrayList list = this.list;
        ImageView imageView1 = this.firstImage;
        if (imageView1 != null) {
            ViewBinders.animatePress(imageView1);
        }
        ImageView imageView2 = this.secondImage;
        if (imageView2 != null) {
            ArrayList secondList = this.secondList;
            ContentModel item = this.item;
            // The task's parameter order differs from this constructor's: item and list come
            // before the image view, and secondList goes last.
            ImageRefreshTask refreshTask = new ImageRefreshTask(owner, item, list, imageView2, secondList);
            ViewBinders.animatePress(imageView2, 0.97f, 130L, refreshTask);
        }
    }
}
