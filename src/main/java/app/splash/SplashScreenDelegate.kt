package app.splash

import android.content.res.Resources
import android.util.TypedValue
import android.view.View
import android.view.ViewTreeObserver
import androidx.appcompat.app.AppCompatActivity
import th.or.evtetix.tkread.R

/**
 * Base delegate for the splash screen.
 *
 * Resolves the splash screen theme attributes and holds the condition
 * that keeps the splash screen on screen.
 */
open class SplashScreenDelegate(
    @JvmField val activity: AppCompatActivity,
) {
    /** The condition that determines if the splash screen should be kept on screen. */
    @set:JvmName("storeKeepOnScreenCondition")
    var keepOnScreenCondition: PreDrawCondition = NoOpPreDrawCondition()

    /**
     * Resolves the splash screen theme attributes and applies the theme override.
     */
    open fun setupTheme() {
        val typedValue = TypedValue()
        val theme = activity.theme

        theme.resolveAttribute(R.attr.windowSplashScreenBackground, typedValue, /* resolveRefs= */ true)

        if (theme.resolveAttribute(R.attr.windowSplashScreenAnimatedIcon, typedValue, /* resolveRefs= */ true)) {
            theme.getDrawable(typedValue.resourceId)
        }

        theme.resolveAttribute(R.attr.splashScreenIconSize, typedValue, /* resolveRefs= */ true)

        // typedValue is only scratch storage here. applyThemeOverride resolves its own attribute
        // into it.
        applyThemeOverride(theme, typedValue)
    }

    /**
     * Sets the condition that determines if the splash screen should be kept on screen.
     *
     * Drawing of the content view is held back while the condition returns true.
     *
     * @param condition The PreDrawCondition that determines if the splash screen should be kept on screen
     */
    open fun setKeepOnScreenCondition(condition: PreDrawCondition) {
        // The listener reads this field on every pre-draw, so a later call changes what every
        // registered listener checks.
        keepOnScreenCondition = condition

        val contentView = activity.findViewById<View>(android.R.id.content)

        // Each call adds another listener. A listener is only removed once the condition reports
        // false.
        contentView.viewTreeObserver.addOnPreDrawListener(
            object : ViewTreeObserver.OnPreDrawListener {
                override fun onPreDraw(): Boolean {
                    // Tell the content view we want to draw once the condition is
                    // no longer true.
                    return if (keepOnScreenCondition.shouldKeepOnScreen()) {
                        // Returning false cancels this frame's draw, which keeps the splash
                        // visible. The check runs again on the next pre-draw pass.
                        false
                    } else {
                        // Removed before returning true, so the condition is not polled on later
                        // frames.
                        contentView.viewTreeObserver.removeOnPreDrawListener(this)
                        true
                    }
                }
            },
        )
    }

    /**
     * Sets the activity theme to the one referenced by the theme override attribute, if present.
     */
    fun applyThemeOverride(
        theme: Resources.Theme,
        typedValue: TypedValue,
    ) {
        if (theme.resolveAttribute(
                R.attr.postSplashScreenTheme,
                typedValue,
                /* resolveRefs= */ true,
            )
        ) {
            val themeRef = typedValue.resourceId
            // A resource id of 0 means no theme reference was resolved, so the current theme is
            // kept.
            if (themeRef != 0) {
                activity.setTheme(themeRef)
            }
        }
    }
}
