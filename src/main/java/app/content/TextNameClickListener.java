/*
 * Submits the stored text as a keyword through the BookViewHolder's secondary callbacks when
 * clicked, if those callbacks are set.
 */
package app.content;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;
import app.search2.SearchEventManager;

public final class TextNameClickListener implements View.OnClickListener {
    public final BookViewHolder owner;
    public final String text;

    public TextNameClickListener(BookViewHolder owner, String text) {
        this.owner = owner;
        this.text = text;
    }

    @Override
    public final void onClick(View view) {
        BookViewHolder owner = this.owner;
        Intrinsics.checkNotNullParameter(owner, "this$0");
        // Unlike the owner, the text is not null-checked before being submitted.
        String text = this.text;
        SearchEventManager callbacks = owner.secondaryCallbacks;
        if (callbacks != null) {
            callbacks.onKeywordSubmit(text);
        }
    }
}
