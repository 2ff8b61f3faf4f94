/*
 * Click handler for a search result: when the owning ResultAdapter has a FilterActionListener, it
 * reports the result's publisher id, the fixed tag and the content type through onFilterThird.
 */
package app.search2;

import kotlin.jvm.internal.Intrinsics;
import android.view.View;

import app.content.model.ContentModel;
import app.listener.FilterActionListener;

public final class ActionClickListener implements View.OnClickListener {
    public final ContentModel data;
    public final ResultAdapter owner;
    public final String tag;

    public ActionClickListener(ResultAdapter owner, ContentModel data, String tag) {
        this.owner = owner;
        this.data = data;
        this.tag = tag;
    }

    @Override
    public final void onClick(View view) {
        ResultAdapter adapter = this.owner;
        // Both captured references must be non-null or the Kotlin check throws; with no listener
        // set, the click does nothing.
        Intrinsics.checkNotNullParameter(adapter, "this$0");
        ContentModel data = this.data;
        Intrinsics.checkNotNullParameter(data, "$data");
        FilterActionListener listener = adapter.getListener();
        if (listener != null) {
            String publisherId = data.getPublisherId();
            String contentType = data.getContentType();
            listener.onFilterThird(publisherId, this.tag, contentType);
        }

    }
}
