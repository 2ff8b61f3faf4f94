/*
 * A no-argument function whose kind picks the work: 0 returns the target controller's simple class
 * name, any other kind calls logout(null, null) on a PodcastDetailsActivity target and returns
 * Unit; a target that does not match its kind makes the cast throw.
 */
package app.tts

import app.extensions.logout
import th.or.evtetix.tkread.features.library.details.podcast.PodcastDetailsActivity

class DeferredAction(
    private val kind: Int,
    private val target: Any
) : () -> Any {
    override fun invoke(): Any {
        return when (kind) {
            0 -> {
                val controller = target as TtsAudioController
                controller.javaClass.simpleName
            }
            else -> {
                val activity = target as PodcastDetailsActivity
                activity.logout(null, null)
                Unit
            }
        }
    }
}
