/*
 * Sizes a received drawable to a size-by-size pixel square and sets it as the view's left compound
 * drawable, clearing the other three sides.
 */
package app.image

import android.graphics.drawable.Drawable
import android.widget.TextView

class DrawableBoundsSetter(val size: Int, val view: TextView):
        (Drawable) -> Unit {
    override fun invoke(t: Drawable) {
        t.setBounds(0, 0, size, size)
        this.view.setCompoundDrawables(t, null, null, null)
    }
}
