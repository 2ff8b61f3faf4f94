/*
 * Click handler whose action is fixed at construction by the subscribed flag: true makes the
 * activity toggle playback, and false makes it play the saved episode.
 */
package app.podcast.details;

import kotlin.jvm.internal.Intrinsics;
import android.view.View;

import th.or.evtetix.tkread.features.library.details.podcast.PodcastDetailsActivity;

public final class SubscribeClickListener implements View.OnClickListener {

    public final PodcastDetailsActivity activity;
    public final boolean subscribed;

    public SubscribeClickListener(PodcastDetailsActivity activity, boolean subscribed) {
        this.subscribed = subscribed;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        String str = PodcastDetailsActivity.pendingResumeId;
        PodcastDetailsActivity activity = this.activity;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        // The flag is captured once, so this listener keeps its original branch even if the
        // subscription state changes later.
        if (this.subscribed) {
            activity.togglePlayback();
        } else {
            activity.playSavedEpisode();
        }
    }
}
