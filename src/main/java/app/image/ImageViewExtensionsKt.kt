/*
 * Loads URL images into ImageViews through Glide. The variants differ in placeholder, crop,
 * rounded corners, cross-fade and disk caching. Each one catches any Throwable and only prints it.
 * loadImage dispatches to loadInto, loadWithFadeIn or loadBitmapWithCallback. extractPaletteColors
 * turns a bitmap into an average colour and a matching text colour, for the callback path and for
 * PaletteImageTarget.
 */
package app.image

import th.or.evtetix.tkread.R
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory
import com.bumptech.glide.request.transition.Transition
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

/**
 * cornerRadius is used only when cropping is off or a callback is given. For example,
 * loadImage(url, 8) has crop on and no callback, so it goes to loadInto and the radius 8 is
 * dropped.
 */
@Suppress("unused")
public fun ImageView.loadImage(
    imageUrl: String,
    cornerRadius: Int = 0,
    cropEnabled: Boolean = true,
    callback: ((Pair<Int, Int>) -> Unit)? = null
) {
    try {
        // The same sync icon serves as placeholder and error image. These options reach loadInto
        // and loadBitmapWithCallback, while loadWithFadeIn builds its own.
        val requestOptions = RequestOptions()
            .placeholder(R.drawable.ic_sync_600_24dp)
            .error(R.drawable.ic_sync_600_24dp)
        if (callback == null) {
            if (cropEnabled) {
                loadInto(imageUrl, requestOptions)
            } else {
                loadWithFadeIn(imageUrl, cornerRadius)
            }
        } else {
            loadBitmapWithCallback(imageUrl, requestOptions, callback, cornerRadius, cropEnabled)
        }
    } catch (e: Throwable) {
        e.printStackTrace()
    }
}

/**
 * Loads as a Bitmap rather than a Drawable so the pixels can be read for colours once the load
 * finishes.
 */
public fun ImageView.loadBitmapWithCallback(
    imageUrl: String,
    requestOptions: RequestOptions,
    callback: (Pair<Int, Int>) -> Unit,
    cornerRadius: Int,
    cropEnabled: Boolean
) {
    try {
        Glide
            .with(this)
            .asBitmap()
            .load(imageUrl)
            .apply(requestOptions)
            .let {
                if (cropEnabled) it.transform(CenterCrop()) else it
            }
            .let {
                // A radius of zero or below adds no rounding.
                if (cornerRadius > 0) it.transform(RoundedCorners(cornerRadius)) else it
            }
            .into(object : CustomTarget<Bitmap>() {
                override fun onLoadCleared(placeholder: Drawable?) {

                }

                // The bitmap is shown first, and then the callback gets the (average, text colour)
                // pair from extractPaletteColors.
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    setImageBitmap(resource)
                    val color = resource.extractPaletteColors()
                    callback(color)
                }
            })
    } catch (e: Throwable) {
        e.printStackTrace()
    }
}

/**
 * A view with alpha below 1 (say 0.5) is handed to loadWithFade, which uses a 300 ms cross-fade
 * and DiskCacheStrategy.ALL. A fully opaque view gets a 100 ms fade with cross-fade off and
 * Glide's default disk caching.
 */
public fun ImageView.loadWithFadeIn(imageUrl: String, cornerRadius: Int) {
    try {
        if (alpha < 1f)
            return loadWithFade(imageUrl, cornerRadius)
        val requestOptions = RequestOptions()
            .placeholder(R.drawable.ic_sync_600_24dp)
            .error(R.drawable.ic_sync_600_24dp)
        val drawableTransitionOptions = DrawableTransitionOptions.with(
            DrawableCrossFadeFactory.Builder(100).setCrossFadeEnabled(false).build()
        )
        var requestBuilder = Glide.with(this)
            .load(imageUrl)
            .apply(requestOptions)
            .transition(drawableTransitionOptions)
        if (cornerRadius > 0) {
            requestBuilder = requestBuilder.transform(RoundedCorners(cornerRadius))
        }
        requestBuilder.into(this)
    } catch (e: Throwable) {
        e.printStackTrace()
    }
}

public fun ImageView.loadWithFade(imageUrl: String, cornerRadius: Int) {
    try {
        val requestOptions = RequestOptions()
            .placeholder(R.drawable.ic_sync_600_24dp)
            .error(R.drawable.ic_sync_600_24dp)
        val drawableTransitionOptions = DrawableTransitionOptions.with(
            DrawableCrossFadeFactory.Builder(300).setCrossFadeEnabled(true).build()
        )
        var requestBuilder = Glide.with(this)
            .load(imageUrl)
            .apply(requestOptions)
            .transition(drawableTransitionOptions)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
        if (cornerRadius > 0) {
            requestBuilder = requestBuilder.transform(RoundedCorners(cornerRadius))
        }
        requestBuilder.into(this)
    } catch (e: Throwable) {
        e.printStackTrace()
    }
}

/**
 * The thumbnail is requested at 400x400 with its own placeholder and a fixed corner radius of 14,
 * and no crop transform.
 */
public fun ImageView.loadThumbnail(imageUrl: String) {
    try {
        val requestOptions = RequestOptions()
            .placeholder(R.drawable.placeholder_thumbnail)
            .error(R.drawable.placeholder_thumbnail)
            .override(400, 400)
        val drawableTransitionOptions = DrawableTransitionOptions.with(
            DrawableCrossFadeFactory.Builder(100).setCrossFadeEnabled(false).build()
        )
        val requestBuilder = Glide.with(this)
            .load(imageUrl)
            .apply(requestOptions)
            .transition(drawableTransitionOptions)
            .transform(RoundedCorners(14))
        requestBuilder.into(this)
    } catch (e: Throwable) {
        e.printStackTrace()
    }
}

@Suppress("UNUSED")
public fun ImageView.loadBitmap(url: String) {
    try {
        // Int.MIN_VALUE is Glide's Target.SIZE_ORIGINAL, so the bitmap keeps its source size.
        // DiskCacheStrategy.NONE keeps nothing on disk.
        Glide.with(this)
            .asBitmap()
            .load(url)
            .override(Int.MIN_VALUE, Int.MIN_VALUE)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .into(object : CustomTarget<Bitmap>() {
                override fun onLoadCleared(placeholder: Drawable?) {

                }

                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    setImageBitmap(resource)
                }
            })
    } catch (e: Throwable) {
        e.printStackTrace()
    }
}

/**
 * PaletteImageTarget shows the bitmap and also recolours the view's background, its parent and the
 * author text.
 */
public fun ImageView.loadWithPalette(imageUrl: String) {
    try {
        Glide.with(this)
            .asBitmap()
            .load(imageUrl)
            .apply(RequestOptions()
                .placeholder(R.drawable.ic_sync_600_24dp)
                .error(R.drawable.ic_sync_600_24dp)
            )
            .into(PaletteImageTarget(this))
    } catch (e: Throwable) {
        e.printStackTrace()
    }
}

/**
 * Always adds the CenterCrop transform on top of the given options.
 */
public fun ImageView.loadInto(imageUrl: String, requestOptions: RequestOptions) {
    try {
        Glide
            .with(this)
            .load(imageUrl)
            .apply(requestOptions)
            .transform(CenterCrop())
            .into(this)
    } catch (e: Throwable) {
        e.printStackTrace()
    }
}

/**
 * The bitmap's average colour (first) and a readable text colour on it (second): black on light
 * averages, white on dark ones.
 */
public fun Bitmap.extractPaletteColors(): Pair<Int, Int> {
    // Scaling to 1x1 with filtering leaves a single pixel that stands for the whole bitmap's
    // colour.
    val average = Bitmap.createScaledBitmap(this, 1, 1, true).getPixel(0, 0)
    // calculateLuminance returns relative (linearised) luminance. A mid grey 0x808080 gives about
    // 0.22, below 0.5, so it gets white text; only fairly light averages get black.
    val text = if (androidx.core.graphics.ColorUtils.calculateLuminance(average) > 0.5) android.graphics.Color.BLACK else android.graphics.Color.WHITE
    return Pair(average, text)
}

/** The same load, called with the view as the first argument. */
@JvmName("loadBitmapInto")
public fun loadBitmap(view: ImageView, url: String) = view.loadBitmap(url)
