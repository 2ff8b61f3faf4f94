package app.book.view;

import android.view.View;

import app.content.model.ContentModel;
import app.filter.SwipeRefreshListFragment.Listener;

import java.util.ArrayList;

/**
 * Passes the item and the list captured at construction to dispatchItemLongClick. A null listener
 * makes the click do nothing.
 */
public final class FolderClickListener implements View.OnClickListener {

    public final BookViewHolder owner;

    public final ContentModel data;

    public final ArrayList list;

    public FolderClickListener(BookViewHolder bookViewHolder, ContentModel contentModel, ArrayList arrayList) {
        this.owner = bookViewHolder;
        this.data = contentModel;
        this.list = arrayList;
    }

    @Override
    public final void onClick(View view) {
        BookViewHolder owner = this.owner;
        T7.j_2.f(owner, "this$0");
        ArrayList list = this.list;
        Listener listener = owner.listener;
        if (listener != null) {
            Listener.ListenerDefaults.dispatchItemLongClick(listener, data, list, null, 8);
        }
    }
}
