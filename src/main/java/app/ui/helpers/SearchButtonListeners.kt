package app.ui.helpers

import android.view.View
import android.view.inputmethod.EditorInfo
import app.search2.SearchFragment

/** SearchFragment's clear button: empties the search input (its watcher then hides the button). */
class ClearButtonListener(private val fragment: SearchFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        fragment.searchInput?.setText("")
    }
}

/** SearchFragment's search button: runs the input's search action, as the keyboard's search key does. */
class SearchButtonListener(private val fragment: SearchFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        fragment.searchInput?.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
    }
}
