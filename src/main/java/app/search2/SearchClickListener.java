package app.search2;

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
        T7.j_2.f(fragment, "this$0");
        String query = this.query;
        T7.j_2.f(query, "$it");
        // Hands the query captured at construction to the fragment as its keyword.
        fragment.setKeyword(query);
    }
}
