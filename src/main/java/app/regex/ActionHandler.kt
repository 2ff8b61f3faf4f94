/*
 * Runs one of three actions chosen by id: cutting a substring from a captured String by an
 * IntRange, setting playback speed on a captured BasePlaybackService, or passing a successful
 * Resource's BookingContentResponse to BookDetailFragment.updateReadingProgress. The scope and the
 * argument must have the types that the branch casts to, or a ClassCastException is thrown.
 */
package app.regex

import app.library.details2.BookDetailFragment
import app.model2.BookingContentResponse
import app.playback.BasePlaybackService
import app.session.Resource
import com.google.android.exoplayer2.PlaybackParameters

private const val TEXT_TOKENIZATION = 0
private const val PLAYBACK_SPEED_CHANGE = 1

/** Runs the action selected by [id] on the captured [scope]; any other id handles a booking update. */
class ActionHandler(val id: Int, val scope: Any?):
Function1<Any?, Any?> {

    override operator fun invoke(p1: Any?): Any? {
        return when(id) {
            TEXT_TOKENIZATION ->
                (scope as String).substring(p1 as IntRange)

            PLAYBACK_SPEED_CHANGE -> {
                p1 as Pair<*, *>
                val basePlaybackService = scope as BasePlaybackService
                val player = basePlaybackService.player
                val speed: Float = (p1.first as Number).toFloat()
                val param: PlaybackParameters = player.playbackParameters
                // Speed comes from the pair's first element and pitch is kept from the current
                // parameters, so (1.5, anything) plays at 1.5x with unchanged pitch.
                player.setPlaybackParameters(PlaybackParameters(speed, param.pitch))
                Unit
            }

            else -> {
                // A null or unsuccessful resource leaves the fragment untouched.
                p1 as Resource<*>?
                if(p1?.isSuccess() == true) {
                    val content = p1.data as BookingContentResponse
                    val bookDetailFragment = scope as BookDetailFragment
                    BookDetailFragment.updateReadingProgress(bookDetailFragment, content)
                }
                Unit
            }
        }
    }
}
