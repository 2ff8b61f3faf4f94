/*
 * Passes a clicked ContentModel, together with the stored list, to the holder's listener through
 * Listener.ListenerDefaults.dispatchItemLongClick.
 */
package app.book.view;

import kotlin.jvm.internal.Intrinsics;
import android.view.View;

import app.content.model.ContentModel;
import app.filter.SwipeRefreshListFragment.Listener;

import java.util.ArrayList;

public final class FolderClickListener implements View.OnClickListener {

    public final ContentViewHolder owner;

    public final ContentModel data;

    public final ArrayList list;

    public FolderClickListener(ContentViewHolder bookViewHolder, ContentModel contentModel, ArrayList arrayList) {
        this.owner = bookViewHolder;
        this.data = contentModel;
        this.list = arrayList;
    }

    @Override
    public final void onClick(View view) {
        ContentViewHolder owner = this.owner;
        Intrinsics.checkNotNullParameter(owner, "this$0");
        ArrayList list = this.list;
        Listener listener = owner.listener;
        // The listener is read at click time rather than at construction, and the dispatch is
        // skipped when the holder has none.
        if (listener != null) {
            Listener.ListenerDefaults.dispatchItemLongClick(listener, data, list, null, 8);
        }
    }
}
