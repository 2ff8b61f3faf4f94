/*
 * Callback that takes an adapter position and clears that episode row's icon; nothing happens when
 * no PodcastEpisodeViewHolder is bound there.
 */
package app.episodes

import viewbinding2.SheetEpisodeBinding

internal class EpisodeRowResetter(private val binding: SheetEpisodeBinding) :
    Function1<Any?, Unit> {

    override fun invoke(value: Any?) {
        val position = (value as Number).toInt()

        val holder = binding.episodeList.findViewHolderForAdapterPosition(position)

        (holder as? PodcastEpisodeViewHolder)?.setIcon(false)
    }
}
