/*
 * Calls the BookViewHolder's action callbacks with onFilterThird on click, passing the item's
 * publisher id, the stored text name and the item's content type.
 */
package app.content;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;
import app.content.model.ContentModel;
import app.listener.FilterActionListener;

public final class TextShareListener implements View.OnClickListener {
    public final BookViewHolder owner;
    public final ContentModel item;
    public final String textName;

    public TextShareListener(BookViewHolder owner, ContentModel item, String textName) {
        this.owner = owner;
        this.item = item;
        this.textName = textName;
    }

    @Override
    public final void onClick(View view) {
        BookViewHolder owner = this.owner;
        // All three captured values are null-checked before the callbacks are read, so any null
        // throws even when no callbacks are set.
        Intrinsics.checkNotNullParameter(owner, "this$0");
        ContentModel item = this.item;
        Intrinsics.checkNotNullParameter(item, "$data");
        String textName = this.textName;
        Intrinsics.checkNotNullParameter(textName, "$textName");
        FilterActionListener callbacks = owner.actionCallbacks;
        if (callbacks != null) {
            callbacks.onFilterThird(item.getPublisherId(), textName, item.getContentType());
        }
    }
}
