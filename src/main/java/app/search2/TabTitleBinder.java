package app.search2;

import com.google.android.material.tabs.TabLayout;

import java.util.List;

import model.SearchField;

public final class TabTitleBinder implements com.google.android.material.tabs.c_2.b_2 {
    public final List<SearchField> items;

    public TabTitleBinder(List<SearchField> items) {
        this.items = items;
    }

    @Override
    public final void b(TabLayout.g_2 tab, int position) {
        List<SearchField> items = this.items;
        SearchField field;
        String title;
        // A null list or null entry yields an empty title, but position must still be within the
        // list's bounds.
        if (items != null && (field = items.get(position)) != null) {
            title = field.value;
        } else {
            title = "";
        }

        tab.a(title);
    }
}
