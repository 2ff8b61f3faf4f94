package app.book.view;

import android.widget.CompoundButton;

import T7.j_2;
import app.content.model.ContentModel;
import app.filter.BooleanIgnoringLambda;
import app.filter.SwipeRefreshListFragment;

/**
 * Passes the item and its new checked state to the holder's listener.
 */
public final class OwnerCheckListenerAlt implements CompoundButton.OnCheckedChangeListener {
    public final BookViewHolder owner;
    public final ContentModel item;

    public OwnerCheckListenerAlt(BookViewHolder owner, ContentModel contentModel) {
        this.owner = owner;
        this.item = contentModel;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        BookViewHolder bookViewHolder = this.owner;
        j_2.f(bookViewHolder, "this$0");
        // With no listener attached, the change is dropped without error.
        SwipeRefreshListFragment.Listener listener = bookViewHolder.listener;
        if (listener != null) {
            listener.setItemChecked(this.item, checked, BooleanIgnoringLambda.instance);
        }
    }
}
