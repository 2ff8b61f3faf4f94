/*
 * Applies observed values to one of three screens chosen by the integer i. Selector 0 handles a
 * ContentListActivity rental-status result, 1 toggles an InformationActivity loading view, and any
 * other value shows or hides BookDetailsActivity content. baseActivity is cast per branch, so it
 * must match the selector. The file-level helper only rearranges arguments, so the branch can pass
 * the activity into the showErrorToast extension.
 */
package app.callbacks

import android.view.View
import app.base.BaseActivity
import app.extensions.showErrorToast
import app.image.showToast
import app.model2.UpdatedRentalStatus
import app.session.Resource
import th.or.evtetix.tkread.features.information.InformationActivity
import th.or.evtetix.tkread.features.library.details.book.BookDetailsActivity
import th.or.evtetix.tkread.features.main.ContentListActivity

class ActivityUiHandler(private val i: Int, private val baseActivity: BaseActivity) : Function1<Any?, Unit> {
    /* class app.callbacks.ActivityUiHandler */
    /** The same handler with the activity first. */
    constructor(baseActivity: BaseActivity, i: Int) : this(i, baseActivity)

    override fun invoke(value: Any?) {

        when (i) {

            0 -> {

                val resource =
                    value as Resource<*>?

                if (resource != null) {

                    val activity =
                        baseActivity as ContentListActivity

                    if (resource.success == true) {

                        // On success the toast is chosen by the updated status's content type;
                        // null data or a null type is passed through as null.
                        val status =
                            resource.data as UpdatedRentalStatus?

                        showErrorToast(
                            activity =
                                activity,
                            contentType = status?.contentType
                        )

                        // Licenses are re-synced after the toast, and only on success.
                        activity
                            .memberShelfVm
                            .syncLicenses()

                    } else {

                        resource.message?.let { msg ->

                            activity.showToast(
                                msgString = msg
                            )
                        }
                    }
                }
            }

            1 -> {

                // A null value leaves the loading view as it is, unlike the last branch.
                val isVisible =
                    value as Boolean?

                if (isVisible != null) {

                    if (isVisible) {

                        (baseActivity as InformationActivity)
                            .binding
                            .loadingView
                            .visibility = View.VISIBLE

                    } else {

                        (baseActivity as InformationActivity)
                            .binding
                            .loadingView
                            .visibility = View.GONE
                    }
                }
            }

            else -> {

                // Here the value must be non-null, since null fails the !! check; true shows
                // content with a null argument and false hides it.
                if ((value as Boolean?)!!) {

                    (baseActivity as BookDetailsActivity)
                        .showContentIfCurrent(null)

                } else {

                    (baseActivity as BookDetailsActivity)
                        .hideContent()
                }
            }
        }
    }
}

// showErrorToast in the form the handler calls it (the activity as an argument).
private fun showErrorToast(activity: ContentListActivity, contentType: String?) = activity.showErrorToast(contentType)
