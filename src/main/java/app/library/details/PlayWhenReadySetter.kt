/*
 * Copies the play-when-ready flag into the view model's sampleLoading value.
 */
package app.library.details

fun setPlayWhenReady(viewModel: ContentDetailsViewModel, playWhenReady: Boolean) {
    viewModel.sampleLoading.value = playWhenReady
}
