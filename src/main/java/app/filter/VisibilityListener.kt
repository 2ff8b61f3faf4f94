/*
 * Receives (license, visible) pairs and, if a holder is registered under that license, posts a
 * HideProgressJob on the main thread to clear its progress and set cover opacity.
 */
package app.filter

import app.book.view.ContentViewHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class VisibilityListener(
    private val holders: BookListAdapter<Any>
) : (Pair<*, *>) -> Unit {
    override fun invoke(h : Pair<*, *>) {
        val license = h.first as String
        val visible = h.second as Boolean
        val holder = holders.holdersByLicense[license] as ContentViewHolder?
        holder?.let {
            CoroutineScope(Dispatchers.Main).launch(block = HideProgressJob(it, visible))
        }
    }
}
