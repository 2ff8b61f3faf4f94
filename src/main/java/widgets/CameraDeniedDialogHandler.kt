package widgets

import android.content.DialogInterface

/**
 * OK of the alert shown when the camera permission is denied: closes the alert; the QR sign-in
 * does not start.
 */
class CameraDeniedDialogHandler(val arity: Int) : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        dialog.dismiss()
    }
}
