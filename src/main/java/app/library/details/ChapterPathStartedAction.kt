/*
 * Sets the loading flag before the chapter path request begins.
 */
package app.library.details

internal class ChapterPathStartedAction(private val viewModel: ContentDetailsViewModel) {
    fun execute(){
        viewModel.loading.value = true
    }
}
