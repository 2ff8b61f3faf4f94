package password

import android.view.View
import th.or.evtetix.tkread.features.password.ChangePasswordActivity
import viewbinding2.SearchBarBinding

/**
 * The confirm button of the change-password form: sends the change (see submitChangePassword).
 */
class ShowPasswordClickListener(
    private val activity: ChangePasswordActivity,
    private val binding: SearchBarBinding
) : View.OnClickListener {
    override fun onClick(v: View?) {
        submitChangePassword(activity, binding)
    }
}
