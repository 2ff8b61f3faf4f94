package app.splash

import android.view.WindowInsets

/**
 * The insets helper that SplashHierarchyListener calls under this name: a fresh, empty
 * WindowInsets.Builder (API 29 and later, where the splash screen view exists).
 */
object PlayerHolder {
    fun insetsBuilder(): WindowInsets.Builder = WindowInsets.Builder()
}
