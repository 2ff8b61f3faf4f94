/*
 * Routes an observed value to one of two screens, chosen by the integer i given at construction.
 * Selector 0 drives a ContentListActivity's refresh indicator. Any other value shows a failed
 * Resource's message on a BookDetailsActivity. Each branch casts the activity it was given, so the
 * activity must match the selector.
 */
package app.callbacks

import app.base.BaseActivity
import app.image.showToast
import app.session.Resource
import th.or.evtetix.tkread.features.library.details.book.BookDetailsActivity
import th.or.evtetix.tkread.features.main.ContentListActivity

class ActivityActionHandler(private val i: Int, private val baseActivity: BaseActivity) : Function1<Any?, Unit> {
    /* class app.callbacks.ActivityActionHandler */
    override fun invoke(value: Any?) {

        when (i) {

            0 -> {

                // The value must be a non-null Boolean here; null fails the !! check.
                val isRefreshing =
                    (value as Boolean?)!!

                if (isRefreshing) {

                    ContentListActivity.showRefreshing(
                        baseActivity as ContentListActivity
                    )

                } else {

                    (baseActivity as ContentListActivity)
                        .fragment
                        .stopRefreshing()
                }
            }

            else -> {

                val resource =
                    value as Resource<*>?

                if (resource != null && resource.success == false) {

                    resource.message?.let { message ->

                        (baseActivity as BookDetailsActivity).showToast(
                            msgString =
                                message
                        )
                    }
                }
            }
        }
    }
}
