/*
 * Acts on a callback value according to kind. Kind 0 stores a nullable title on a
 * ContentListActivity host and runs the WaitingListBindAction. Other kinds read a Boolean and show
 * or hide content on a BookDetailsActivity. A host, extra or value of the wrong type for its kind
 * throws on the cast.
 */
package app.callbacks

import app.base.BaseActivity
import app.library.details.ContentDetailsViewModel
import app.ui.helpers.WaitingListBindAction
import th.or.evtetix.tkread.features.library.details.book.BookDetailsActivity
import th.or.evtetix.tkread.features.main.ContentListActivity

class ContentDetailCallback(
    private val kind: Int,
    private val host: BaseActivity,
    private val extra: Any,
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                val title = value as String?
                (host as ContentListActivity).pendingTitle = title
                (extra as WaitingListBindAction).invoke()
            }
            else -> {
                val visible = value as Boolean
                val a = host as BookDetailsActivity
                if (visible) {
                    // Shows the view model's current messages value, which may be null.
                    a.showContentIfCurrent((extra as ContentDetailsViewModel).messages.value)
                } else {
                    if (a.shouldUpdateView) a.hideContent()
                }
            }
        }
    }
}
