package app.book.view;

import android.view.View;

import app.content.model.ContentModel;
import app.ui.helpers.ViewBinders;

/**
 * Runs RentalCancelAction as the follow-up of a press animation on the stored view, not on the
 * clicked one.
 */
public final class ViewClickListener implements View.OnClickListener {

    public final View view;

    public final ContentModel data;

    public final BookViewHolder owner;

    public ViewClickListener(BookViewHolder bookViewHolder, ContentModel contentModel, View view) {
        this.view = view;
        this.data = contentModel;
        this.owner = bookViewHolder;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        BookViewHolder owner = this.owner;
        T7.j_2.f(owner, "this$0");
        View view2 = this.view;
        // A null view means the action never runs.
        if (view2 != null) {
            RentalCancelAction rentalCancelAction = new RentalCancelAction(owner, data);
            ViewBinders.animatePress(view2, rentalCancelAction, 3);
        }
    }
}
