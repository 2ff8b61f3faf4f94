package app.podcast.details

class StalePodcastSheetCoroutine(private val viewModel: PodcastDetailsViewModel) {
    /**
     * Only raises isLoading; nothing here ever lowers it.
     */
    suspend fun invokeSuspend() {
        viewModel.isLoading.value = true
    }
}
