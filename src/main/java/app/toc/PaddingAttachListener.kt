/*
 * Sets the TocAndBookmarksFragment header's top padding to the system bar and display cutout inset
 * once the given view is attached, for when the fragment could not read insets yet.
 */
package app.toc

import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

/**
 * Applies the top system inset to the header once the view is attached.
 */
class PaddingAttachListener(val view: View, val fragment: TocAndBookmarksFragment) : View.OnAttachStateChangeListener {

    override fun onViewAttachedToWindow(view: View) {
        // Unregistering first makes the padding run a single time, even if the view is later
        // detached and reattached.
        this.view.removeOnAttachStateChangeListener(this)

        val insets = ViewCompat.getRootWindowInsets(view) ?: return
        val top = insets.getInsets(
            WindowInsetsCompat.Type.systemBars() or WindowInsetsCompat.Type.displayCutout()
        ).top
        val binding = fragment.binding!!
        binding.headerLayout.setPadding(
            binding.headerLayout.paddingLeft,
            top,
            binding.headerLayout.paddingRight,
            binding.headerLayout.paddingBottom
        )
    }

    override fun onViewDetachedFromWindow(view: View) {}
}
