/*
 * Watches the activity's decor view for the system splash view; SplashScreenApi31 installs it in
 * setupTheme.
 */
package app.splash

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.window.SplashScreenView
import androidx.appcompat.app.AppCompatActivity

class SplashHierarchyListener(
    val owner: SplashScreenApi31,
    val activity: AppCompatActivity,
) : ViewGroup.OnHierarchyChangeListener {
    override fun onChildViewAdded(
        parent: View,
        child: View,
    ) {
        // Children other than a SplashScreenView are ignored, and the listener stays installed.
        if (child is SplashScreenView) {
            val splashView = child
            val insets = PlayerHolder.insetsBuilder().build()
            // The rectangle spans the full Int range in every direction.
            val callbackData = Rect(Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE)
            // Computes the root view's system window insets; the outcome is not used further.
            if (insets === splashView.rootView.computeSystemWindowInsets(insets, callbackData)) {
                callbackData.isEmpty
            }
            val content = activity.window.decorView as ViewGroup
            // Unregistering here means the listener acts only on the first splash view.
            content.setOnHierarchyChangeListener(null)
        }
    }

    override fun onChildViewRemoved(
        parent: View,
        child: View,
    ) {
        // Do nothing
    }
}
