package app.pdfbookmark

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import app.bookmark.PdfBookmark

suspend fun BookmarkViewModel.insertBookmark(bookmark: PdfBookmark){
    try {
        // DAO failures are printed and swallowed, so callers get no signal.
        repository.dao.insert(bookmark)
    }catch (e:Throwable){
        e.printStackTrace()
    }
}

/** Inserts the bookmark in the view model's scope, on the IO dispatcher. */
class InsertBookmarkCoroutine(private val viewModel: BookmarkViewModel, private val bookmark: PdfBookmark) {
    fun start() = viewModel.viewModelScope.launch(Dispatchers.IO) { viewModel.insertBookmark(bookmark) }
}
