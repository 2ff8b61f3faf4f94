package app.splash

/**
 * Default condition of [SplashScreenDelegate]: the splash screen is never held.
 */
class NoOpPreDrawCondition : PreDrawCondition {
    override fun shouldKeepOnScreen(): Boolean = false
}
