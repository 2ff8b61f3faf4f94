package password

import android.view.View
import th.or.evtetix.tkread.features.password.ChangePasswordActivity
import viewbinding2.SearchBarBinding

/**
 * The eye button beside the new password (binding.backButton): shows or masks that field (binding.emailInput).
 */
class ChangePasswordClickListener(
    private val activity: ChangePasswordActivity,
    private val binding: SearchBarBinding
) : View.OnClickListener {
    override fun onClick(v: View?) {
        togglePasswordMask(binding.emailInput)
    }
}
