/*
 * Copies rentalCode into the view model's message and sets bookmarked to true.
 */
package app.podcast.details

class CheckRentalStateCoroutine(
    private val viewModel: PodcastDetailsViewModel,
    private val rentalCode: String
) {
    suspend fun invokeSuspend() {
        viewModel.message.value = rentalCode
        viewModel.bookmarked.value = true
    }
}
