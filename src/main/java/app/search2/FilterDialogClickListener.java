/*
 * Click handler that opens a new SearchFilterSheet seeded with the fragment's selected index and
 * keeps it in the fragment's categoryFragment.
 */
package app.search2;

import kotlin.jvm.internal.Intrinsics;
import android.os.Bundle;
import android.view.View;

public final class FilterDialogClickListener implements View.OnClickListener {
    public final SearchFragment owner;

    public FilterDialogClickListener(SearchFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        SearchFragment fragment = this.owner;
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        int selectedIndex = fragment.selectedIndex;
        SearchFilterSheet sheet = new SearchFilterSheet();

        // Arguments are attached before show. Each click builds a fresh sheet under the tag
        // "dialog-filter" and replaces the stored reference.
        Bundle arguments = new Bundle();
        arguments.putInt("key-active-search-filter", selectedIndex);
        sheet.setArguments(arguments);
        fragment.categoryFragment = sheet;
        sheet.show(fragment.getChildFragmentManager(), "dialog-filter");
    }
}
