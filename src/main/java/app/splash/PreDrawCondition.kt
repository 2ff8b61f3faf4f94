package app.splash

/**
 * Callback that determines when the splash screen should be displayed.
 */
fun interface PreDrawCondition {
    /**
     * Returns whether the splash screen should be displayed.
     */
    fun shouldKeepOnScreen(): Boolean
}
