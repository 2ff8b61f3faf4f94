/*
 * Click handler for a ContentViewHolder item that animates an image and a view separately,
 * building a LegacyPopularImageOpenTask from the holder, model, list and view on each click.
 */
package app.book.view;

import kotlin.jvm.internal.Intrinsics;
import android.view.View;
import android.widget.ImageView;

import app.content.model.ContentModel;
import app.ui.helpers.ViewBinders;

import java.util.ArrayList;

/**
 * The press on imageView has no follow-up action. LegacyPopularImageOpenTask runs through the press
 * animation on view.
 */
public final class LegacyPopularImageClickListener implements View.OnClickListener {

    public final ImageView imageView;

    public final View view;

    public final ContentViewHolder owner;

    public final ContentModel data;

    public final ArrayList list;

    public LegacyPopularImageClickListener(ImageView imageView, View view, ContentViewHolder bookViewHolder, ContentModel contentModel, ArrayList arrayList) {
        this.imageView = imageView;
        this.view = view;
        this.owner = bookViewHolder;
        this.data = contentModel;
        this.list = arrayList;
    }

    @Override
    public final void onClick(View view) {
        ContentViewHolder owner = this.owner;
        // Throws if the holder is null, before either animation starts.
        Intrinsics.checkNotNullParameter(owner, "this$0");
        ArrayList list = this.list;
        ImageView imageView = this.imageView;
        View view2 = this.view;
        // A null image only skips its own animation; the view branch still runs.
        if (imageView != null) {
            ViewBinders.animatePress(imageView);
        }
        // With a null view no task is created, so the click ends after the image animation.
        if (view2 != null) {
            ViewBinders.animatePress(view2, 0.97f, 130L, new LegacyPopularImageOpenTask(owner, data, list, view2));
        }
    }
}
