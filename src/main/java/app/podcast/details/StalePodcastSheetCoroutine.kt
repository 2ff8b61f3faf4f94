package app.podcast.details

class StalePodcastSheetCoroutine(private val viewModel: PodcastDetailsViewModel) {
    /**
     * Only raises isRefreshing; nothing here ever lowers it.
     */
    suspend fun invokeSuspend() {
        viewModel.isRefreshing.value = true
    }
}
