package app.qualanix

import app.bookmark.QualaNix

suspend fun BookmarkViewModel.insertBookmark(bookmark: QualaNix){
    try {
        // DAO failures are printed and swallowed, so callers get no signal.
        repository.dao.insert(bookmark)
    }catch (e:Throwable){
        e.printStackTrace()
    }
}
