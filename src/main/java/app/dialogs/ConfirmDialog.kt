package app.dialogs

import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog

/**
 * A confirmation dialog: a title, a message, a confirm and a cancel button. The confirm button runs
 * onConfirm, the cancel button onCancel; both close the dialog.
 */
class ConfirmDialog {

    fun show(
        context: Context,
        title: String,
        message: String,
        positiveText: String,
        negativeText: String,
        onConfirm: (() -> Unit)? = null,
        onCancel: (() -> Unit)? = null,
        cancelable: Boolean = true
    ): AlertDialog = AlertDialog.Builder(context)
        .setTitle(title)
        .setMessage(message)
        .setCancelable(cancelable)
        .setPositiveButton(positiveText) { _, _ -> onConfirm?.invoke() }
        .setNegativeButton(negativeText) { _, _ -> onCancel?.invoke() }
        .show()

    /** The same dialog under the name the onboarding screen calls. */
    fun showConfirm(
        context: Context,
        title: String,
        message: String,
        positiveText: String,
        negativeText: String,
        onConfirm: (() -> Unit)? = null
    ): AlertDialog = show(context, title, message, positiveText, negativeText, onConfirm)

    companion object {
        /**
         * An alert with an icon and one OK button, which hands the dialog to onClick.
         */
        @JvmStatic
        fun showAlert(
            context: Context,
            title: String,
            message: String,
            cancelable: Boolean,
            iconResId: Int,
            onClick: (DialogInterface) -> Unit
        ): AlertDialog = AlertDialog.Builder(context)
            .setIcon(iconResId)
            .setTitle(title)
            .setMessage(message)
            .setCancelable(cancelable)
            .setPositiveButton(android.R.string.ok) { dialog, _ -> onClick(dialog) }
            .show()

        /** The same alert under the name the QR scanner calls. */
        fun show(
            context: Context,
            title: String,
            message: String,
            cancelable: Boolean,
            iconResId: Int,
            onClick: (DialogInterface) -> Unit
        ): AlertDialog = showAlert(context, title, message, cancelable, iconResId, onClick)
    }
}
