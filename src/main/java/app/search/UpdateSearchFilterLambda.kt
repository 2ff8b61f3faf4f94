/*
 * Sets the view model's filterType by comparing a filter string against each SearchFilterType key
 * in turn; a value matching none of them falls back to ALL.
 */
package app.search


internal suspend fun SearchViewModel.updateSearchFilterLambda(
    filterValue: String
) {
    filterType = when (filterValue) {
        SearchFilterType.AUDIO_BOOK.getKey() -> {
            SearchFilterType.AUDIO_BOOK
        }
        SearchFilterType.MAGAZINE.getKey() -> {
            SearchFilterType.MAGAZINE
        }
        SearchFilterType.VIDEO.getKey() -> {
            SearchFilterType.VIDEO
        }
        SearchFilterType.EBOOK.getKey() -> {
            SearchFilterType.EBOOK
        }
        else -> {
            SearchFilterType.ALL
        }
    }
}
