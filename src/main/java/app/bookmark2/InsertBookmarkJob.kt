package app.bookmark2

import app.bookmark.EpubBookmark
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.math.abs

suspend fun insertBookmark(viewModel: BookmarkViewModel, bookmark: EpubBookmark)
{
    try
    {
        // Look for an existing bookmark with the same resourceHref and similar progression.
        var toUpdate: EpubBookmark? = null
        // Only the list the LiveData holds now is checked. An empty or unloaded list leads to a
        // plain insert.
        for (bm in viewModel.bookmarks.value ?: emptyList())
        {
            // Only need to check resourceHref and progression.
            if (bm.resourceHref == bookmark.resourceHref && abs(bm.progression - bookmark.progression) < 0.005f)
            {
                // A bookmark at nearly the same location is treated as an update of the existing one.
                toUpdate = bm
                break
            }
        }
        if (toUpdate == null)
        {
            viewModel.repository.bookmarkDao.insert(bookmark)
        }
        else
        {
            // Just update its timestamp.
            toUpdate.timestamp = bookmark.timestamp
            // The matched object from the LiveData list is changed in place before it is written.
            viewModel.repository.bookmarkDao.update(toUpdate)
        }
        withContext(Dispatchers.Main)
        {
            viewModel.insertSucceeded.value = true
        }
    }
    catch (e: Throwable)
    {
        e.printStackTrace()
        withContext(Dispatchers.Main)
        {
            viewModel.insertSucceeded.value = false
        }
    }
}
