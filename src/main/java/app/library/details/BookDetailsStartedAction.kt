/*
 * Switches the view model to loading and posts the label, which is the book id, as its message.
 */
package app.library.details

internal class BookDetailsStartedAction(private val viewModel: ContentDetailsViewModel, private val label: String) {
    fun execute(){
        viewModel.loading.value = true
        viewModel.messages.value = label
    }
}
