package app.image

import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

/**
 * Passes each loaded drawable to the callback; load failures never reach it.
 */
public class DrawableTarget(
    public val callback: DrawableCallback,
) : CustomTarget<Drawable>() {

    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
        callback.onDrawableLoaded(resource)
    }

    override fun onLoadCleared(placeholder: Drawable?) {
    }
}
