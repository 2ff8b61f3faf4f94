/*
 * Called with a chosen URL. It stores the URL as the item's content and starts playback of that
 * item at the given position, which defaults to -1.
 */
package app.podcast.details

import app.content.model.ContentItem
import th.or.evtetix.tkread.features.library.details.podcast.PodcastDetailsActivity

class UrlSelectedHandler(
    private val urlHolder: ContentItem,
    private val activity: PodcastDetailsActivity,
    private val position: Long = -1L
) : Function1<String, Unit> {

    override fun invoke(url: String) {
        urlHolder.content = url
        activity.startPlayback(urlHolder, position)
    }
}
