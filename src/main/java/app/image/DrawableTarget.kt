/*
 * A Glide target that hands each ready Drawable to a callback and does nothing when the load is
 * cleared.
 */
package app.image

import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

/** Receives each drawable that DrawableTarget loads. */
public typealias DrawableCallback = (Drawable) -> Unit

public class DrawableTarget(
    public val callback: DrawableCallback,
) : CustomTarget<Drawable>() {

    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
        callback(resource)
    }

    /**
     * No view is held, so there is nothing to reset here.
     */
    override fun onLoadCleared(placeholder: Drawable?) {
    }
}
