/*
 * Forwards a click to the view holder's listener as onEpisodeAction, passing the episode captured
 * when this listener was built.
 */
package app.episodes;

import android.view.View;

import app.content.model.ContentItem;

public final class DownloadClickListener implements View.OnClickListener {
    public final ContentItem episode;
    public final PodcastEpisodeViewHolder viewHolder;

    public DownloadClickListener(PodcastEpisodeViewHolder viewHolder, ContentItem episode) {
        super();
        this.viewHolder = viewHolder;
        this.episode = episode;
    }

    @Override
    public final void onClick(View view) {
        // There are no null checks here: a null holder or listener fails with
        // NullPointerException.
        this.viewHolder.listener.onEpisodeAction(this.episode);
    }
}
