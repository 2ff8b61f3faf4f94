package app.podcast.details

class TogglePlayStateCoroutine(private val viewModel: PodcastDetailsViewModel) {
    /**
     * Only sets isPlaying; it does not touch playback or anything else.
     */
    suspend fun invokeSuspend() {
        viewModel.isPlaying.value = true
    }
}
