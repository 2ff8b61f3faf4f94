/*
 * Click handler that sets the owning SearchFragment's keyword to the query captured when the
 * listener was built.
 */
package app.search2;

import kotlin.jvm.internal.Intrinsics;
import android.view.View;

public final class SearchClickListener implements View.OnClickListener {
    public final String query;
    public final SearchFragment owner;

    public SearchClickListener(SearchFragment owner, String query) {
        this.owner = owner;
        this.query = query;
    }

    @Override
    public final void onClick(View view) {
        SearchFragment fragment = this.owner;
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        String query = this.query;
        // Both the fragment and the query must be non-null or the check throws.
        Intrinsics.checkNotNullParameter(query, "$it");
        fragment.setKeyword(query);
    }
}
