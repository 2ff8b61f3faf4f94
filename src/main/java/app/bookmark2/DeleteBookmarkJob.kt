/*
 * Deletes a bookmark through the DAO on the caller's dispatcher, then reports the outcome in
 * deleteSucceeded. The result is written on Dispatchers.Main because LiveData.value may only be
 * set on the main thread.
 */
package app.bookmark2

import app.bookmark.EpubBookmark
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun deleteBookmark(viewModel: BookmarkViewModel, bookmark: EpubBookmark)
{
    try
    {
        viewModel.repository.bookmarkDao.delete(bookmark)
        withContext(Dispatchers.Main)
        {
            viewModel.deleteSucceeded.value = true
        }
    }
    catch (e: Throwable)
    {
        e.printStackTrace()
        withContext(Dispatchers.Main)
        {
            viewModel.deleteSucceeded.value = false
        }
    }
}
