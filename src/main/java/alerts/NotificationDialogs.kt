package alerts

import android.content.Context
import android.content.DialogInterface
import android.media.MediaPlayer
import androidx.appcompat.app.AlertDialog
import th.or.evtetix.tkread.R

/**
 * The in-app dialog for a local notification (MainActivity.handleLocalNotification): the
 * notification's title and body, a sound, and a confirm button that hands the dialog to onConfirm.
 */
object NotificationDialogs {
    fun show(context: Context, title: String, body: String, cancelable: Boolean, soundRes: Int, onConfirm: (DialogInterface) -> Unit) {
        AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(body)
            .setCancelable(cancelable)
            .setPositiveButton(R.string.dialog_ok) { dialog, _ -> onConfirm(dialog) }
            .setNegativeButton(R.string.dialog_cancel, null)
            .show()
        // A sound that cannot be played is skipped; the dialog stays.
        runCatching { MediaPlayer.create(context, soundRes)?.apply { setOnCompletionListener { it.release() } }?.start() }
            .onFailure { it.printStackTrace() }
    }
}
