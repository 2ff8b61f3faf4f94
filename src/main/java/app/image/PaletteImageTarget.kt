/*
 * A Glide bitmap target that shows the bitmap in its ImageView, reduces the shown drawable to
 * 50x50 and takes its colours from extractPaletteColors. The average colour paints the view
 * background, and also the parent's background when that is a GradientDrawable. The text colour
 * goes to the parent's R.id.author TextView. Placeholder, error and cleared drawables go straight
 * into the view.
 */
package app.image

import th.or.evtetix.tkread.R
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

public class PaletteImageTarget(private val imageView: ImageView) : CustomTarget<Bitmap>() {
    
    override fun onLoadStarted(placeholder: Drawable?) {
        imageView.setImageDrawable(placeholder)
    }

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        imageView.setImageBitmap(resource)
        imageView.invalidate()
        // The drawable is read back from the view after setImageBitmap. That call wraps the bitmap
        // in a BitmapDrawable, so the first branch below is the usual one.
        val drawable: Drawable = imageView.drawable
        // Scale the shown image down to 50x50 before extracting colors
        val bitmap: Bitmap = if (drawable is BitmapDrawable) {
            drawable.bitmap ?: throw IllegalArgumentException("bitmap is null")
            // A bitmap that is already 50x50 is reused. Any other size, such as 400x600, is scaled
            // to 50x50 with filtering, and its aspect ratio is not kept.
            if (50 == drawable.bitmap.width && 50 == drawable.bitmap.height) drawable.bitmap else Bitmap.createScaledBitmap(
                drawable.bitmap,
                50,
                50,
                true
            )
        } else {
            // Any other drawable is drawn into a new 50x50 bitmap. Its bounds are saved and
            // restored afterwards, so its drawing inside the view is unchanged.
            val bounds = drawable.bounds
            val left = bounds.left
            val top = bounds.top
            val right = bounds.right
            val bottom = bounds.bottom
            Bitmap.createBitmap(
                50,
                50,
                Bitmap.Config.ARGB_8888
            ).also {
                drawable.setBounds(0, 0, 50, 50)
                drawable.draw(Canvas(it))
                drawable.setBounds(left, top, right, bottom)
            }
        }

        val colors = bitmap.extractPaletteColors()
        val backgroundColor = colors.first
        val textColor = colors.second

        imageView.setBackgroundColor(backgroundColor)
        // Each lookup is null-safe: a parent that is not a View, a background that is not a
        // GradientDrawable, or a missing author view is skipped.
        val parent = imageView.parent as? View
        val gradientDrawable = parent?.background as? GradientDrawable
        gradientDrawable?.setColor(backgroundColor)
        val author = parent?.findViewById<TextView?>(R.id.author)
        author?.setTextColor(textColor)
    }

    override fun onLoadFailed(errorDrawable: Drawable?) {
        imageView.setImageDrawable(errorDrawable)
    }

    override fun onLoadCleared(placeholder: Drawable?) {
        imageView.setImageDrawable(placeholder)
    }
}
