package app.podcast.details;

import app.systemui.InsetsCompat;
import app.systemui.InsetsListener;

import android.view.View;

import th.or.evtetix.tkread.features.library.details.podcast.PodcastDetailsActivity;

/**
 * Overwrites the top padding rather than adding to it, so repeated inset dispatches never
 * accumulate; the other three edges keep their padding.
 */
public final class ApplyTopInsetListener implements InsetsListener {

    @Override
    public final InsetsCompat onApplyWindowInsets(View view, InsetsCompat insets) {
        String str = PodcastDetailsActivity.pendingResumeId;
        // Type mask 1: status bars; pad the top edge by their height
        view.setPadding(view.getPaddingLeft(), insets.impl.getInsets(1).top, view.getPaddingRight(), view.getPaddingBottom());
        return insets;
    }
}
