package app.common

import android.view.View
import app.search2.SearchFragment

/**
 * SearchFragment's voice button (kind 2). No speech service is part of the app: the button puts the
 * focus on the search input, whose focus listener then shows the search button for typed input.
 */
class VoiceButtonListener(private val kind: Int, private val fragment: SearchFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        fragment.searchInput?.requestFocus()
    }
}
