/*
 * Click handler that plays a press animation on the image and on the view separately. It hands a
 * new ApplyTransitionAction, built from the holder, model, both lists and the view, to the view's
 * press animation with the arguments 0.97f and 130L.
 */
package app.book.view;

import android.view.View;
import android.widget.ImageView;

import app.content.model.ContentModel;
import app.ui.helpers.ViewBinders;

import java.util.ArrayList;

public final class GroupClickListener implements View.OnClickListener {

    public final ContentModel data;

    public final ImageView imageView;

    public final View view;

    public final ContentViewHolder owner;

    public final ArrayList list;

    public final ArrayList list2;

    public GroupClickListener(ImageView imageView, View view, ContentViewHolder bookViewHolder, ContentModel contentModel, ArrayList arrayList, ArrayList arrayList2) {
        this.imageView = imageView;
        this.view = view;
        this.owner = bookViewHolder;
        this.data = contentModel;
        this.list = arrayList;
        this.list2 = arrayList2;
    }

    @Override
    public final void onClick(View view) {
        ContentViewHolder owner = this.owner;
        ArrayList list = this.list;
        ImageView imageView = this.imageView;
        View view2 = this.view;
        ArrayList list2 = this.list2;

        // Each press is guarded on its own, so a null image still lets the view branch run.
        if (imageView != null) {
            ViewBinders.animatePress(imageView);
        }
        if (view2 != null) {
            // The action is created only when view is non-null, so with a null view the image
            // animates and no action follows.
            ViewBinders.animatePress(view2, 0.97f, 130L, new ApplyTransitionAction(owner, data, list, view2, list2));
        }
    }
}
