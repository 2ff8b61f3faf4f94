package app.toast

import android.widget.Toast

/**
 * The "press back again to exit" hint of MainActivity (BackPressHandler): the toast that is shown,
 * its callback, and whether it is on screen right now (from API 30 only the callback tells).
 */
object ToastState {
    var toast: Toast? = null
    var callback: ToastCallback? = null
    var toastShown: Boolean = false
}

/** Keeps ToastState.toastShown in step with the hint toast; a hidden toast is dropped. */
class ToastCallback : Toast.Callback() {
    override fun onToastShown() {
        ToastState.toastShown = true
    }

    override fun onToastHidden() {
        ToastState.toastShown = false
        ToastState.toast = null
    }
}
