/*
 * Sets the view model's bookmarked value to false; nothing else is reset.
 */
package app.podcast.details

fun PodcastDetailsViewModel.clearCheckingRentalState() {
    bookmarked.value = false
}
