/*
 * Click handler that, when view is non-null, animates a press on it and hands a RentalCancelAction
 * for the holder and model to that animation.
 */
package app.book.view;

import kotlin.jvm.internal.Intrinsics;
import android.view.View;

import app.content.model.ContentModel;
import app.ui.helpers.ViewBinders;

public final class ViewClickListener implements View.OnClickListener {

    public final View view;

    public final ContentModel data;

    public final ContentViewHolder owner;

    /**
     * The holder and model are captured here, while the action itself is built fresh on each
     * click.
     */
    public ViewClickListener(ContentViewHolder bookViewHolder, ContentModel contentModel, View view) {
        this.view = view;
        this.data = contentModel;
        this.owner = bookViewHolder;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        ContentViewHolder owner = this.owner;
        Intrinsics.checkNotNullParameter(owner, "this$0");
        View view2 = this.view;
        // A null view means the click does nothing beyond the holder null check.
        if (view2 != null) {
            RentalCancelAction rentalCancelAction = new RentalCancelAction(owner, data);
            ViewBinders.animatePress(view2, 0.97f, 130L, rentalCancelAction);
        }
    }
}
