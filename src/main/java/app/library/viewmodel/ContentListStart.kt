/*
 * Marks content loading as started and, unless applyNow is set, clears the stored search key so
 * that the next request is sent without one.
 */
package app.library.viewmodel

internal class ContentListStart(
    private val viewModel: LibraryViewModel,
    private val applyNow: Boolean,
) {

    suspend operator fun invoke() {
        // Indicate loading content
        val loadingModel = viewModel.contentLoading
        loadingModel.value = java.lang.Boolean.TRUE
        if (!applyNow){
            val searchKey = viewModel.searchKey
            searchKey.value = (null)
        }
    }

}
