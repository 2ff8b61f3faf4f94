/*
 * Click handler that animates imageView alone, then animates view with a LoadBannerViewTask built
 * from the holder, model, list and view.
 */
package app.book.view;

import android.view.View;
import android.widget.ImageView;

import app.content.model.ContentModel;
import app.ui.helpers.ViewBinders;

import java.util.ArrayList;

public final class ListPhotoClickListener implements View.OnClickListener {

    public final ImageView imageView;

    public final View view;

    public final ContentViewHolder owner;

    public final ContentModel data;

    public final ArrayList list;

    public ListPhotoClickListener(ImageView imageView, View view, ContentViewHolder bookViewHolder, ContentModel contentModel, ArrayList arrayList) {
        this.imageView = imageView;
        this.view = view;
        this.owner = bookViewHolder;
        this.data = contentModel;
        this.list = arrayList;
    }

    @Override
    public final void onClick(View view) {
        ContentViewHolder owner = this.owner;
        View view2 = this.view;
        if (imageView != null) {
            ViewBinders.animatePress(imageView);
        }
        // A null view skips both that animation and the task, so only the image press remains.
        if (view2 != null) {
            ViewBinders.animatePress(view2, 0.97f, 130L, new LoadBannerViewTask(owner, data, list, view2));
        }
    }
}
