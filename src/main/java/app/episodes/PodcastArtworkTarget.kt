/*
 * Glide target that stores each loaded bitmap as the playback service's artwork. Clearing the load
 * does nothing, so the service keeps the last bitmap it received.
 */
package app.episodes

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import th.or.evtetix.tkread.features.podcast.PlaybackServiceImpl

class PodcastArtworkTarget(
    val service: PlaybackServiceImpl
) : CustomTarget<Bitmap>() {

    override fun onLoadCleared(placeholder: Drawable?) {}

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        service.artwork = resource
    }
}
