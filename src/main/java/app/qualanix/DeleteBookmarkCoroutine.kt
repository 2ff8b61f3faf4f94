package app.qualanix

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
