/*
 * Marks a title search as in progress by posting true to loading.
 */
package app.search

internal suspend fun SearchViewModel.searchTitleLoading() {
    loading.postValue(true)
}
