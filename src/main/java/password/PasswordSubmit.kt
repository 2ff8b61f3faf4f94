package password

import android.widget.EditText
import androidx.lifecycle.viewModelScope
import app.image.showToast
import app.ui.popup.DotMaskTransformation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import th.or.evtetix.tkread.features.password.ChangePasswordActivity
import viewbinding2.SearchBarBinding

/**
 * Sends the change of password from the change-password form: the current password
 * (passwordInput), the new one (emailInput) and its repetition (nameInput). A repetition that
 * differs from the new password is not sent. changeSuccess shows the progress until
 * ChangePasswordCoroutine publishes the result.
 */
internal fun submitChangePassword(activity: ChangePasswordActivity, binding: SearchBarBinding) {
    val oldPassword = binding.passwordInput.text.toString()
    val newPassword = binding.emailInput.text.toString()
    if (newPassword != binding.nameInput.text.toString()) {
        activity.showToast("รหัสผ่านใหม่ไม่ตรงกัน")
        return
    }
    val viewModel = activity.changePasswordVm
    viewModel.changeSuccess.value = true
    viewModel.viewModelScope.launch(Dispatchers.IO) {
        ChangePasswordCoroutine(oldPassword, newPassword, viewModel).changePassword()
    }
}

/** Shows the field's text when it is masked with dots, and masks it again on the next call. */
internal fun togglePasswordMask(field: EditText) {
    field.transformationMethod =
        if (field.transformationMethod is DotMaskTransformation) null
        else DotMaskTransformation()
    field.setSelection(field.text.length)
}
