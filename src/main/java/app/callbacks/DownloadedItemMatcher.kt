/*
 * Predicate for removeIf that matches downloading entries whose licenseId equals fileId exactly;
 * SearchDownloadHandler uses it after a successful download.
 */
package app.callbacks

import app.filter.BookListAdapter

class DownloadedItemMatcher(private val fileId: String) : Function1<BookListAdapter.BookDownloadingModel, Boolean> {
    /* class app.callbacks.DownloadedItemMatcher */
    override fun invoke(it: BookListAdapter.BookDownloadingModel): Boolean {
        return it.licenseId == fileId
    }
}
