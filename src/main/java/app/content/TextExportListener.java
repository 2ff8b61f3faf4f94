/*
 * Sends a click to the BookViewHolder's action callbacks as onFilterFirst, with the stored name,
 * text name and the item's content type; nothing happens while those callbacks are null.
 */
package app.content;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;
import app.content.model.ContentModel;
import app.listener.FilterActionListener;

public final class TextExportListener implements View.OnClickListener {
    public final BookViewHolder owner;
    public final String name;
    public final String textName;
    public final ContentModel item;

    public TextExportListener(BookViewHolder owner, String name, String textName, ContentModel item) {
        this.owner = owner;
        this.name = name;
        this.textName = textName;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        BookViewHolder owner = this.owner;
        // Owner, textName and item must be non-null and throw NullPointerException otherwise; name
        // is not checked and may reach the callback as null.
        Intrinsics.checkNotNullParameter(owner, "this$0");
        String textName = this.textName;
        Intrinsics.checkNotNullParameter(textName, "$textName");
        ContentModel item = this.item;
        Intrinsics.checkNotNullParameter(item, "$data");
        FilterActionListener callbacks = owner.actionCallbacks;
        if (callbacks != null) {
            String contentType = item.getContentType();
            callbacks.onFilterFirst(this.name, textName, contentType);
        }
    }
}
