/*
 * Click handler that sends the fixed tag and type, together with the result's content type, to the
 * owning ResultAdapter's FilterActionListener through onFilterFirst.
 */
package app.search2;

import android.view.View;

import app.content.model.ContentModel;
import app.listener.FilterActionListener;
import kotlin.jvm.internal.Intrinsics;

public final class DataActionClickListener implements View.OnClickListener {
    public final String tag;
    public final String type;
    public final ContentModel data;
    public final ResultAdapter owner;

    public DataActionClickListener(ResultAdapter owner, String tag, String type, ContentModel data) {
        this.owner = owner;
        this.tag = tag;
        this.type = type;
        this.data = data;
    }

    @Override
    public final void onClick(View view) {
        ResultAdapter adapter = this.owner;
        // owner and data must be non-null or the check throws; with no listener set the click is
        // ignored, and only the content type is read from data at click time.
        Intrinsics.checkNotNullParameter(adapter, "this$0");
        ContentModel data = this.data;
        Intrinsics.checkNotNullParameter(data, "$data");
        FilterActionListener listener = adapter.getListener();
        if (listener != null) {
            String contentType = data.getContentType();
            listener.onFilterFirst(this.tag, this.type, contentType);
        }

    }
}
