/*
 * Tab configuration strategy that titles each tab with the value of the SearchField at the tab's
 * position in items.
 */
package app.search2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.List;

import model.SearchField;

public final class TabTitleBinder implements TabLayoutMediator.TabConfigurationStrategy {
    public final List<SearchField> items;

    public TabTitleBinder(List<SearchField> items) {
        this.items = items;
    }

    @Override
    public final void onConfigureTab(TabLayout.Tab tab, int position) {
        List<SearchField> items = this.items;
        SearchField field;
        String title;
        // A null list or a null element gives an empty title; a non-null list must hold an element
        // at that position, because get is called directly.
        if (items != null && (field = items.get(position)) != null) {
            title = field.getValue();
        } else {
            title = "";
        }

        tab.setText(title);
    }
}
