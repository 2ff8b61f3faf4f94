/*
 * Click handler that submits its tag as a keyword through the owning SearchTagsFragment's
 * SearchEventManager via onKeywordSubmit.
 */
package app.search2;

import kotlin.jvm.internal.Intrinsics;
import android.view.View;

public final class SearchTagClickListener implements View.OnClickListener {
    public final String tag;
    public final SearchTagsFragment searchFragment;

    public SearchTagClickListener(SearchTagsFragment searchFragment, String tag) {
        this.searchFragment = searchFragment;
        this.tag = tag;
    }

    @Override
    public final void onClick(View view) {
        SearchTagsFragment fragment = this.searchFragment;
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        String tag = this.tag;
        Intrinsics.checkNotNullParameter(tag, "$tag");
        SearchEventManager manager = fragment.listener;
        // A null listener is not skipped: it throws the uninitialized-property exception naming
        // searchEventManager.
        if (manager != null) {
            manager.onKeywordSubmit(tag);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("searchEventManager");
            throw null;
        }
    }
}
