/*
 * Long-press handler for a content row: it checks only that its holder is non-null and does
 * nothing else.
 */
package app.book.view;

import kotlin.jvm.internal.Intrinsics;
import android.view.View;

import app.content.model.ContentModel;

/**
 * Always consumes the long press. The ContentModel argument is not kept.
 */
public final class BookProgressRowLongClickListener implements View.OnLongClickListener {

    public final ContentViewHolder owner;

    public BookProgressRowLongClickListener(ContentViewHolder bookViewHolder, ContentModel contentModel) {
        this.owner = bookViewHolder;
    }

    @Override
    public final boolean onLongClick(View view) {
        ContentViewHolder owner = this.owner;
        Intrinsics.checkNotNullParameter(owner, "this$0");
        // Returning true marks the long press as consumed, so Android does not follow it with a
        // normal click.
        return true;
    }
}
