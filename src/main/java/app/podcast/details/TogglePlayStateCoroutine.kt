package app.podcast.details

class TogglePlayStateCoroutine(private val viewModel: PodcastDetailsViewModel) {
    /**
     * Only sets canRent; it does not touch playback or anything else.
     */
    suspend fun invokeSuspend() {
        viewModel.canRent.value = true
    }
}
