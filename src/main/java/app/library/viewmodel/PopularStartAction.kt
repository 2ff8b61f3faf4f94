/*
 * Marks loading and, unless refreshing, resets searchKey to restart paging.
 */
package app.library.viewmodel

internal class PopularStartAction(
    private val viewModel: LibraryViewModel,
    private val isRefresh: Boolean
) {
    suspend operator fun invoke() {
        viewModel.contentLoading.value = true
        if (!isRefresh) viewModel.searchKey.value = null
    }
}
