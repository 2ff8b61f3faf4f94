/*
 * Pads a view's bottom edge by the navigation-bar inset each time window insets arrive, and keeps
 * its other three paddings as they were.
 */
package app.podcast.details;

import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.OnApplyWindowInsetsListener;

import android.view.View;

import th.or.evtetix.tkread.features.library.details.podcast.PodcastDetailsActivity;

public final class ApplyBottomInsetListener implements OnApplyWindowInsetsListener {

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        String str = PodcastDetailsActivity.pendingResumeId;
        // Type mask 2: navigation bars; pad the bottom edge by their height
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom);
        // Returns the insets as received, so none of them are marked consumed here.
        return insets;
    }
}
