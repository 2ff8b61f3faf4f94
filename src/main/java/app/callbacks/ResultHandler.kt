/*
 * Two-mode observer chosen by kind: kind 0 handles a rental update response for MainActivity, and
 * kind 1, used by the OtpActivity constructor, shows or hides the OTP loading view from a Boolean.
 */
package app.callbacks

import android.view.View
import app.model2.UpdatedRentalStatus
import app.image.showToast
import app.extensions.showErrorToast
import app.session.Resource
import th.or.evtetix.tkread.features.main.MainActivity
import th.or.evtetix.tkread.features.otp.OtpActivity

class ResultHandler(private val kind: Int,
                    private val holder: Any) : (Any?) -> Unit {
    /** The OTP screen's loading observer (kind 1). */
    constructor(activity: OtpActivity) : this(1, activity)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(i: Any?) {
        when(kind) {
            0 -> {
                val resp = i as Resource<UpdatedRentalStatus>?
                val activity = holder as MainActivity
                // On success the content type goes to showErrorToast and member-shelf licenses are
                // resynced; a null response, or one without a message, shows nothing.
                if (true == resp?.isSuccess()) {
                    activity.showErrorToast(resp.data()?.contentType)
                    activity.memberShelfVm.syncLicenses()
                } else {
                    resp?.message()?.let {
                        activity.showToast(it)
                    }
                }
            }

            else -> {
                // Any kind other than 0 takes this branch.
                val flag = i as Boolean
                val activity = holder as OtpActivity
                if (flag) {
                    activity.binding.loadingView.visibility = View.VISIBLE
                } else {
                    activity.binding.loadingView.visibility = View.GONE
                }
            }
        }
    }
}
