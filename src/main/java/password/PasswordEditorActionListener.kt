package password

import android.view.KeyEvent
import android.widget.TextView
import th.or.evtetix.tkread.features.password.ChangePasswordActivity
import viewbinding2.SearchBarBinding

/**
 * The keyboard action of the last field (the repeated new password) sends the change, like the
 * confirm button.
 */
class PasswordEditorActionListener(
    private val activity: ChangePasswordActivity,
    private val binding: SearchBarBinding
) : TextView.OnEditorActionListener {
    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        submitChangePassword(activity, binding)
        return true
    }
}
