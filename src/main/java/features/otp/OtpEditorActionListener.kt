package features.otp

import android.view.KeyEvent
import android.widget.TextView
import th.or.evtetix.tkread.features.otp.OtpActivity

/**
 * The keyboard action of the last OTP digit field submits the code.
 */
class OtpEditorActionListener(private val activity: OtpActivity) : TextView.OnEditorActionListener {
    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        activity.submitOtp()
        return true
    }
}
