package features.otp

import android.view.View
import th.or.evtetix.tkread.features.otp.OtpActivity

/**
 * The confirm button submits the code, or moves focus to the first empty digit field.
 */
class OtpSubmitClickListener(private val activity: OtpActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.submitOtp()
    }
}
