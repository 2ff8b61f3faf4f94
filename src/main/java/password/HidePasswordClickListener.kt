package password

import android.view.View
import th.or.evtetix.tkread.features.password.ChangePasswordActivity
import viewbinding2.SearchBarBinding

/**
 * The eye button beside the repeated new password (binding.clearButton): shows or masks that field (binding.nameInput).
 */
class HidePasswordClickListener(
    private val activity: ChangePasswordActivity,
    private val binding: SearchBarBinding
) : View.OnClickListener {
    override fun onClick(v: View?) {
        togglePasswordMask(binding.nameInput)
    }
}
