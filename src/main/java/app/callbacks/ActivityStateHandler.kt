/*
 * Reacts to observed values on one of three screens, selected by the integer i. Selector 0 toggles
 * a ContentListActivity progress view. Selector 1 turns a MainActivity auth-URL result into a
 * LoginActivity launch. Any other value reports a BookDetailsActivity rental-license result.
 * baseActivity is cast per branch, so it must match the selector, and the failures in branch 1 and
 * the last branch show the Resource message when there is one.
 */
package app.callbacks

import android.content.Intent
import android.view.View
import login.AuthUrlData
import app.base.BaseActivity
import app.image.showToast
import app.session.Resource
import th.or.evtetix.tkread.R
import th.or.evtetix.tkread.features.library.details.book.BookDetailsActivity
import th.or.evtetix.tkread.features.login.LoginActivity
import th.or.evtetix.tkread.features.main.ContentListActivity
import th.or.evtetix.tkread.features.main.MainActivity

class ActivityStateHandler(
    private val i: Int,
    private val baseActivity: BaseActivity
) : Function1<Any?, Unit> {
    /* class app.callbacks.ActivityStateHandler */
    override fun invoke(value: Any?) {

        when (i) {

            0 -> {

                // A null value compares unequal to true, so it hides the progress view instead of
                // throwing.
                val isVisible =
                    value as Boolean? == true

                if (isVisible) {

                    (baseActivity as ContentListActivity)
                        .binding
                        .progress
                        .visibility = View.VISIBLE

                } else {

                    (baseActivity as ContentListActivity)
                        .binding
                        .progress
                        .visibility = View.GONE
                }
            }

            1 -> {

                val resource =
                    value as Resource<*>?

                if (resource != null) {

                    val activity =
                        baseActivity as MainActivity

                    // Only success true goes on; a success with null data launches nothing.
                    if (resource.success == true) {

                        val data =
                            resource.data as AuthUrlData?

                        if (data != null) {

                            // The three extras carry the redirect URL, the state and the authorize
                            // URL under fixed string keys, which the reading side must use
                            // unchanged.
                            val intent = Intent(
                                activity,
                                LoginActivity::class.java
                            )

                            intent.putExtra(
                                "evtetix-login-redirect-url",
                                data.redirectUrl
                            )

                            intent.putExtra(
                                "key-devices-state",
                                data.state
                            )

                            intent.putExtra(
                                "evtetix-login-url",
                                data.authorizeUrl
                            )

                            // The login intent is handed to notificationPermissionLauncher.launch
                            // rather than started directly.
                            activity.notificationPermissionLauncher.launch(
                                intent
                            )
                        }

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

            else -> {

                val resource =
                    value as Resource<*>?

                if (resource != null) {

                    val activity =
                        baseActivity as BookDetailsActivity

                    // Success false or null shows the message; true toasts the success string and
                    // re-syncs licenses.
                    if (resource.success == true) {

                        activity.showToast(
                            msgStringResource =
                                R.string.register_rental_license_success_alert
                        )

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
        }
    }
}
