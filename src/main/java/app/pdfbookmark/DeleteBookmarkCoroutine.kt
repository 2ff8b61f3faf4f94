package app.pdfbookmark

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

suspend fun BookmarkViewModel.deleteBookmark(bookId: String?, page: Int){
    try {
        bookId?: return
        // Searches only the loaded LiveData value. Nothing is deleted while it is still null.
        val bookmark=bookmarks.value?.firstOrNull {
            it.bookId==bookId && it.pageBookmark==page
        }
        bookmark?.let {
            repository.dao.delete(bookmark)
        }
    }catch (e:Throwable){
        e.printStackTrace()
    }
}

/** Deletes the bookmark of bookId on page in the view model's scope, on the IO dispatcher. */
class DeleteBookmarkCoroutine(private val bookId: String?, private val viewModel: BookmarkViewModel, private val page: Int) {
    fun start() = viewModel.viewModelScope.launch(Dispatchers.IO) { viewModel.deleteBookmark(bookId, page) }
}
