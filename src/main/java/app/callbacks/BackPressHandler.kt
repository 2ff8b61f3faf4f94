/*
 * Implements double-back-to-exit for MainActivity: the first back press shows a short "press again
 * to exit" toast, and a second press while that toast is visible finishes the activity. Visibility
 * is tracked through the shared ToastState holder: by its toastShown flag and ToastCallback on
 * Android 11 and later, and by the toast view's isShown on older versions.
 */
package app.callbacks

import android.os.Build
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import app.toast.ToastCallback
import app.toast.ToastState
import th.or.evtetix.tkread.R
import th.or.evtetix.tkread.features.main.MainActivity

class BackPressHandler(private val activity: MainActivity) :
        OnBackPressedCallback(true) {
    override fun handleOnBackPressed() {
        val message = activity.getString(R.string.message_press_again_to_exit,
                activity.getString(R.string.text_exit))

        // The activity only finishes when back is pressed again while the exit hint toast is still showing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (ToastState.toastShown) {
                activity.finish()
            } else {
                if (null == ToastState.callback) {
                    ToastState.callback = ToastCallback()
                }

                // A toast already stored in ToastState blocks a new one, so a press in that state
                // does nothing.
                if (null == ToastState.toast) {
                    ToastState.toast = Toast.makeText(activity, message.ifEmpty { "-" }, Toast.LENGTH_SHORT).apply {
                        addCallback(ToastState.callback!!)
                        show()
                    }
                }
            }
        } else {
            // A null toast or a null view counts as not shown.
            if (null == ToastState.toast || true != ToastState.toast?.view?.isShown) {
                ToastState.toast = Toast.makeText(activity, message, Toast.LENGTH_SHORT).apply { show() }
            } else {
                activity.finish()
            }
        }
    }
}
