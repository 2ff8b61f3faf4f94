package app.startup

import app.splash.PreDrawCondition

/**
 * Keeps the splash screen of the routing activity on screen: that activity only routes and
 * finishes, so the splash stays until the next screen draws.
 */
class SplashHoldCondition : PreDrawCondition {
    override fun shouldKeepOnScreen(): Boolean = true
}
