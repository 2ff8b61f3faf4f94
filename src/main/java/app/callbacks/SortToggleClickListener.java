/*
 * Switches the stored layout display mode for ContentListActivity between 0 and 1. It then
 * reapplies the mode on the activity's list fragment and refreshes the filter icon.
 */
package app.callbacks;

import android.view.View;

import app.filter.SwipeRefreshListFragment;
import kotlin.jvm.internal.Intrinsics;
import app.content.model.ContentModel;
import app.preferences.AppPreferences;
import th.or.evtetix.tkread.features.main.ContentListActivity;

public final class SortToggleClickListener implements View.OnClickListener {
    public final ContentListActivity activity;

    @Override
    public final void onClick(View view) {
        ContentListActivity contentListActivity = this.activity;
        // Mode 0 becomes 1, and the fragment applies and saves the layout. Any other stored value,
        // not just 1, becomes 0, and the fragment only applies it.
        if (AppPreferences.getLayoutDisplayMode() == 0) {
            AppPreferences.setLayoutDisplayMode(1);
            SwipeRefreshListFragment<ContentModel> swipeRefreshListFragment = contentListActivity.fragment;
            // fragment must be set before the first click. Otherwise
            // UninitializedPropertyAccessException is thrown after the preference has already
            // changed.
            if (swipeRefreshListFragment == null) {
                Intrinsics.throwUninitializedPropertyAccessException("fragment");
                throw null;
            }
            swipeRefreshListFragment.applyStoredLayoutAndSave();
            contentListActivity.updateFilterIcon();
            return;
        }
        AppPreferences.setLayoutDisplayMode(0);
        SwipeRefreshListFragment<ContentModel> swipeRefreshListFragment2 = contentListActivity.fragment;
        if (swipeRefreshListFragment2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("fragment");
            throw null;
        }
        swipeRefreshListFragment2.applyStoredLayout();
        contentListActivity.updateFilterIcon();
    }

    public SortToggleClickListener(ContentListActivity contentListActivity) {
        this.activity = contentListActivity;
    }
}
