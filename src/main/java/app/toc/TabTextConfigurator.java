/*
 * Supplies tab labels to a TabLayoutMediator. Position 0 gets a fixed literal title, and position
 * 1 gets the bookmarks string resource, looked up through the fragment held in the field.
 */
package app.toc;

import th.or.evtetix.tkread.R;
import kotlin.collections.CollectionsKt;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

public final class TabTextConfigurator implements TabLayoutMediator.TabConfigurationStrategy {
  public final TocAndBookmarksFragment fragment;

  public TabTextConfigurator(TocAndBookmarksFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onConfigureTab(TabLayout.Tab tab, int position) {
    String[] elements = new String[2];
    elements[0] = "\u0e2a\u0e32\u0e23\u0e1a\u0e31\u0e0d";
    elements[1] = this.fragment.getString(R.string.tab_bookmarks);
    // Only positions 0 and 1 are valid; any other position makes get throw
    // IndexOutOfBoundsException.
    tab.setText((CharSequence) CollectionsKt.arrayListOf(elements).get(position));
  }
}
