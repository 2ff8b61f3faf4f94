package app.podcast.details;

import app.systemui.InsetsCompat;
import app.systemui.InsetsListener;

import android.view.View;

import th.or.evtetix.tkread.features.library.details.podcast.PodcastDetailsActivity;

/**
 * Overwrites the bottom padding rather than adding to it, so repeated inset dispatches never
 * accumulate; the other three edges keep their padding.
 */
public final class ApplyBottomInsetListener implements InsetsListener {

    @Override
    public final InsetsCompat onApplyWindowInsets(View view, InsetsCompat insets) {
        String str = PodcastDetailsActivity.pendingResumeId;
        // Type mask 2: navigation bars; pad the bottom edge by their height
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), insets.impl.getInsets(2).bottom);
        return insets;
    }
}
