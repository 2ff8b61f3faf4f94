/*
 * Adapts the splash delegate to the platform splash view. Theme setup applies only the post-splash
 * theme override and then starts watching the decor view. Each new keep-on-screen condition swaps
 * out the single pre-draw listener that holds back drawing of the content view.
 */
package app.splash

import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.appcompat.app.AppCompatActivity

/**
 * Splash screen delegate that watches the decor view for the
 * [android.window.SplashScreenView] and replaces any earlier pre-draw
 * listener when a new keep-on-screen condition is set.
 */
class SplashScreenApi31(
    activity: AppCompatActivity,
) : SplashScreenDelegate(activity) {
    /**
     * Holds the last registered listener, so the next call can remove it instead of adding a
     * second one.
     */
    private var preDrawListener: ViewTreeObserver.OnPreDrawListener? = null

    private val hierarchyListener: ViewGroup.OnHierarchyChangeListener = SplashHierarchyListener(this, activity)

    override fun setupTheme() {
        val theme = activity.theme
        val typedValue = TypedValue()

        // Unlike the base class, this resolves no splash attributes before the override.
        applyThemeOverride(theme, typedValue)

        val content = activity.window.decorView as ViewGroup
        content.setOnHierarchyChangeListener(hierarchyListener)
    }

    override fun setKeepOnScreenCondition(condition: PreDrawCondition) {
        keepOnScreenCondition = condition

        val contentView = activity.findViewById<View>(android.R.id.content)
        val viewTreeObserver = contentView.viewTreeObserver

        val previousListener = preDrawListener
        // Removing a listener from a dead observer throws, so the old listener is removed only
        // while the observer is alive.
        if (previousListener != null && viewTreeObserver.isAlive()) {
            viewTreeObserver.removeOnPreDrawListener(previousListener)
        }

        val listener =
            object : ViewTreeObserver.OnPreDrawListener {
                override fun onPreDraw(): Boolean {
                    // Reads the field rather than the argument, so the most recently set condition
                    // decides.
                    if (keepOnScreenCondition.shouldKeepOnScreen()) {
                        return false
                    }
                    // Uses the view's current observer, because the one captured earlier may no
                    // longer be alive.
                    contentView.viewTreeObserver.removeOnPreDrawListener(this)
                    return true
                }
            }
        preDrawListener = listener

        viewTreeObserver.addOnPreDrawListener(listener)
    }
}
