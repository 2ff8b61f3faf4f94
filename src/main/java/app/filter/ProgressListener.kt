/*
 * Receives (license, fraction) pairs, turns fractions up to 1.0 into a whole percentage and posts
 * an UpdateProgressJob on the main thread for the holder registered under that license.
 */
package app.filter

import app.book.view.ContentViewHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ProgressListener(
    private val holders: BookListAdapter<Any>
) : (Pair<*, *>?) -> Unit {
    override fun invoke(h : Pair<*, *>?) {
        if (h != null) {
            val license = h.first as String
            val pct: Float = (h.second as Number).toFloat()

            if (pct <= 1.0f) {
                // Example: 0.426 gives 42; null pairs and values above 1.0 are ignored.
                val intPct = (pct * 100f).toInt()
                val holder = holders.holdersByLicense[license] as ContentViewHolder?
                if (holder != null) {
                    CoroutineScope(Dispatchers.Main).launch(block = UpdateProgressJob(holder, intPct))
                }
            }
        }
    }
}
