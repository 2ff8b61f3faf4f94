/*
 * Animates a press on imageView, then a press on the holder's itemView, to which a LoadImageTask
 * built from the holder, model, list and second image is handed.
 */
package app.book.view;

import kotlin.jvm.internal.Intrinsics;
import android.view.View;
import android.widget.ImageView;

import app.content.model.ContentModel;
import app.ui.helpers.ViewBinders;

import java.util.ArrayList;

public final class ImageClickListener implements View.OnClickListener {

    /**
     * Only animated here, and it may be null.
     */
    public final ImageView imageView;

    public final ArrayList list;

    /**
     * Given to LoadImageTask and never animated by this class.
     */
    public final ImageView image;

    public final ContentModel data;

    public final ContentViewHolder owner;

    public ImageClickListener(ImageView imageView, ContentViewHolder bookViewHolder, ContentModel contentModel, ArrayList arrayList, ImageView imageView2) {
        this.imageView = imageView;
        this.owner = bookViewHolder;
        this.data = contentModel;
        this.list = arrayList;
        this.image = imageView2;
    }

    @Override
    public final void onClick(View view) {
        ContentViewHolder owner = this.owner;
        Intrinsics.checkNotNullParameter(owner, "this$0");
        if (imageView != null) {
            ViewBinders.animatePress(imageView);
        }
        View itemView = owner.itemView;
        // Throws if the holder has no itemView; past this check the task is built and handed over
        // on every click, with no further guard.
        Intrinsics.checkNotNullExpressionValue(itemView, "itemView");
        LoadImageTask loadImageTask = new LoadImageTask(owner, data, list, image);
        ViewBinders.animatePress(itemView, 0.97f, 130L, loadImageTask);
    }
}
