package app.theme

/**
 * The detach listeners kept under a view's tag; ThemeHelper.runDetachListeners calls each one's
 * onDetach, last added first.
 */
class DetachListenerHolder {
    val listeners = ArrayList<DetachListener>()

    fun interface DetachListener {
        fun onDetach()
    }
}
