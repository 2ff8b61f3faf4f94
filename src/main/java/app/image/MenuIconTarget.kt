/*
 * A Glide bitmap target that wraps each loaded bitmap in a BitmapDrawable and sets it as a menu
 * item's icon. On clear it puts the placeholder back.
 */
package app.image

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.MenuItem
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

public class MenuIconTarget(
    public val menuItem: MenuItem,
    public val context: Context,
) : CustomTarget<Bitmap>() {

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        // Passing the context's resources gives the drawable the screen density for scaling the
        // bitmap.
        val drawable = BitmapDrawable(context.resources, resource)
        menuItem.icon = drawable
    }

    /**
     * The icon set earlier is replaced with the placeholder after a clear.
     */
    override fun onLoadCleared(placeholder: Drawable?) {
        menuItem.icon = placeholder
    }
}
