/*
 * Callbacks for selecting an episode and saving or removing a bookmark, which EpisodesFragment
 * requires its host to implement.
 */
package app.episode

import app.player.model.ItemListener
import app.content.model.ContentItem

interface BookmarkListener {
    fun onEpisodeSelected2(episode: ContentItem)
    fun onBookmarkSaved(episodeName: String, name: String, item: ItemListener)
    fun onBookmarkRemoved(itemListener: ItemListener)
}
