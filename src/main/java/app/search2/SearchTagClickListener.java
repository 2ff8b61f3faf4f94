package app.search2;

import android.view.View;

/**
 * Submits its fixed tag as the keyword through the fragment's listener field, which is read at
 * click time.
 */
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
        T7.j_2.f(fragment, "this$0");
        String tag = this.tag;
        T7.j_2.f(tag, "$tag");
        SearchEventManager manager = fragment.listener;
        if (manager != null) {
            manager.onKeywordSubmit(tag);
        } else {
            // With no manager set, the click ends in an exception instead of being ignored.
            T7.j_2.l("searchEventManager");
            throw null;
        }
    }
}
