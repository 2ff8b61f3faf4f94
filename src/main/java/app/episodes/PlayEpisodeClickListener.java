/*
 * Forwards a click to the view holder's listener as onEpisodeSelected, with the episode captured
 * at construction.
 */
package app.episodes;

import kotlin.jvm.internal.Intrinsics;
import android.view.View;

import app.content.model.ContentItem;

public final class PlayEpisodeClickListener implements View.OnClickListener {

    public final PodcastEpisodeViewHolder viewHolder;
    public final ContentItem episode;

    public PlayEpisodeClickListener(PodcastEpisodeViewHolder viewHolder, ContentItem episode) {
        this.viewHolder = viewHolder;
        this.episode = episode;
    }

    @Override
    public final void onClick(View v) {
        PodcastEpisodeViewHolder holder = this.viewHolder;
        // These strings only label the NullPointerException thrown when the holder or episode is
        // null; in that case the listener call below is not reached.
        Intrinsics.checkNotNullParameter(holder, "this$0");
        ContentItem data = this.episode;
        Intrinsics.checkNotNullParameter(data, "$data");
        holder.listener.onEpisodeSelected(data);
    }
}
