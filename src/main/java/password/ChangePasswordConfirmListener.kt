package password

import android.view.View
import th.or.evtetix.tkread.features.password.ChangePasswordActivity
import viewbinding2.SearchBarBinding

/**
 * The eye button beside the current password (binding.searchButton): shows or masks that field (binding.passwordInput).
 */
class ChangePasswordConfirmListener(
    private val activity: ChangePasswordActivity,
    private val binding: SearchBarBinding
) : View.OnClickListener {
    override fun onClick(v: View?) {
        togglePasswordMask(binding.passwordInput)
    }
}
