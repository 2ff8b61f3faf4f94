/*
 * Deletes a bookmark when its row's icon is tapped, looking up the view model from the row's
 * activity and running the deletion off the main thread.
 */
package app.bookmark2

import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.bookmark.EpubBookmark
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** The row's icon deletes [bookmark] through the activity's BookmarkViewModel (made by BookmarkFragment). */
class IconClickListener(
    private val holder: BookmarkViewHolder,
    private val bookmark: EpubBookmark
) : View.OnClickListener {
    override fun onClick(v: View) {
        // The row's context must be a FragmentActivity; ViewModelProvider then returns the
        // BookmarkViewModel that activity already holds, or creates it.
        val viewModel = ViewModelProvider(holder.itemView.context as FragmentActivity)[BookmarkViewModel::class.java]
        // The deletion runs on the IO dispatcher and is cancelled if the view model is cleared
        // first.
        viewModel.viewModelScope.launch(Dispatchers.IO) { deleteBookmark(viewModel, bookmark) }
    }
}
