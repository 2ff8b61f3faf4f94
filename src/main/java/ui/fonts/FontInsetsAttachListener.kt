/*
 * Applies the deferred top-inset padding to the fragment's header container on the frame's first
 * attach. It unregisters itself first, so later attaches do nothing.
 */
package ui.fonts

import android.view.View
import androidx.core.view.ViewCompat

class FontInsetsAttachListener(
    private val view: View,
    private val fragment: FontFamilyFragment
) : View.OnAttachStateChangeListener {

    override fun onViewAttachedToWindow(v: View) {
        view.removeOnAttachStateChangeListener(this)
        // Without root insets, the padding is not retried.
        val windowInsetsCompat = ViewCompat.getRootWindowInsets(v) ?: return
        val statusBarHeight = windowInsetsCompat.getInsets(647).top
        val headerContainer = fragment.binding.container
        headerContainer.setPadding(headerContainer.paddingLeft, statusBarHeight, headerContainer.paddingRight, headerContainer.paddingBottom)
    }

    override fun onViewDetachedFromWindow(v: View) {
    }
}
