/*
 * Pads a view's top edge by the status-bar inset each time window insets arrive, so content sits
 * below the status bar, and keeps its left, right and bottom padding.
 */
package app.podcast.details;

import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.OnApplyWindowInsetsListener;

import android.view.View;

import th.or.evtetix.tkread.features.library.details.podcast.PodcastDetailsActivity;

public final class ApplyTopInsetListener implements OnApplyWindowInsetsListener {

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        String str = PodcastDetailsActivity.pendingResumeId;
        // Type mask 1: status bars; pad the top edge by their height
        view.setPadding(view.getPaddingLeft(), insets.getInsets(WindowInsetsCompat.Type.statusBars()).top, view.getPaddingRight(), view.getPaddingBottom());
        // The insets go back unchanged, and the padding is the only effect.
        return insets;
    }
}
