/*
 * Maps observed results to UI reactions on one of four screens, picked by the integer i: 0 for a
 * ContentListActivity rental-license result, 1 for a MainActivity failure, 2 for an
 * InformationActivity status, and any other value for a BookDetailsActivity failure. Each branch
 * casts baseActivity to its screen, so the selector and activity must be paired to match. Both
 * constructors set the same two fields; the second only swaps the argument order.
 */
package app.callbacks

import android.app.Activity
import app.base.BaseActivity
import app.image.isSpecialCode
import app.image.showToast
import app.session.Resource
import app.session.StatusResponse
import app.ui.helpers.AppDialogs
import th.or.evtetix.tkread.R
import th.or.evtetix.tkread.features.information.InformationActivity
import th.or.evtetix.tkread.features.library.details.book.BookDetailsActivity
import th.or.evtetix.tkread.features.main.ContentListActivity
import th.or.evtetix.tkread.features.main.MainActivity

class ActivityEventHandler(private val i: Int, private val baseActivity: BaseActivity) : Function1<Any?, Unit> {
    /* class app.callbacks.ActivityEventHandler */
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

                    // Only true counts as success; false or null falls through to the message
                    // toast.
                    if (resource.success == true) {

                        activity.showToast(
                            msgStringResource =
                                R.string.register_rental_license_success_alert
                        )

                        // Licenses are re-synced only after a successful registration.
                        activity
                            .memberShelfVm
                            .syncLicenses()

                    } else {

                        resource.message?.let { errorMessage ->

                            activity.showToast(
                                msgString =
                                    errorMessage
                            )
                        }
                    }
                }
            }

            1 -> {

                val response =
                    value as Resource<*>?

                if (response != null && response.success != true) {

                    // Reached when success is false or null; a special error code takes precedence
                    // over the message.
                    val errorCode =
                        response.errorCode

                    val activity =
                        baseActivity as MainActivity

                    if (errorCode
                            ?.isSpecialCode() == true
                    ) {

                        // A special code replaces the toast with a force-logout dialog whose
                        // confirm action is a MainActivityLambda bound to this activity.
                        AppDialogs.showForceLogoutDialog(
                            context =
                                activity,
                            onConfirm =
                                MainActivityLambda(activity)
                        )

                    } else {

                        response.message?.let { errorMessage ->

                            activity.showToast(
                                msgString =
                                    errorMessage
                            )
                        }
                    }
                }
            }

            2 -> {

                val response =
                    value as StatusResponse?

                if (response != null) {

                    val activity =
                        baseActivity as InformationActivity

                    // StatusResponse uses status rather than success; only true closes the screen.
                    if (response.status == true) {

                        // The result is set before finish, so the caller receives RESULT_OK when
                        // this activity closes.
                        activity
                            .setResult(Activity.RESULT_OK)

                        activity
                            .finish()

                    } else {

                        response.message?.let { errorMessage ->

                            activity.showToast(
                                msgString =
                                    errorMessage
                            )
                        }
                    }
                }
            }

            else -> {

                // Here only an explicit false shows a message; a null success does nothing.
                val resource =
                    value as Resource<*>?

                if (resource != null && resource.success == false) {

                    resource.message?.let { errorMessage ->

                        (baseActivity as BookDetailsActivity).showToast(
                            msgString =
                                errorMessage
                        )
                    }
                }
            }
        }
    }
}
