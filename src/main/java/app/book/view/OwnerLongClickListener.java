package app.book.view;

import android.view.View;

import app.content.model.ContentModel;

/**
 * Always consumes the long press. The ContentModel argument is not kept.
 */
public final class OwnerLongClickListener implements View.OnLongClickListener {

    public final BookViewHolder owner;

    public OwnerLongClickListener(BookViewHolder bookViewHolder, ContentModel contentModel) {
        this.owner = bookViewHolder;
    }

    @Override
    public final boolean onLongClick(View view) {
        BookViewHolder owner = this.owner;
        T7.j_2.f(owner, "this$0");
        return true;
    }
}
