package features.otp

import android.view.View
import android.widget.EditText
import th.or.evtetix.tkread.features.otp.OtpActivity

/**
 * Shared by the six OTP digit fields: a field that gains focus has its digit selected, so the next
 * key replaces it.
 */
class OtpFocusListener(private val activity: OtpActivity) : View.OnFocusChangeListener {
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        if (hasFocus && v is EditText) {
            v.selectAll()
        }
    }
}
