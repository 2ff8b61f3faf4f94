/*
 * Handles one observer callback, chosen by mode: mode 0 takes a Boolean and starts the target
 * PlayerHolder's player when it is true, and any other mode takes a rental-status Resource and
 * applies it to a BookDetailFragment target. Both value and target are cast without checks, so the
 * mode must match what the caller passes.
 */
package app.playback

import app.collect2.LambdaBase
import app.extensions.bindRentalState
import app.library.details2.BookDetailFragment
import app.model2.UpdatedRentalStatus
import app.session.Resource

// mode 0 resumes the player when the value is true; any other mode applies an updated rental status
internal class PlaybackStateLambda(
    private val mode: Int,
    val target: Any?,
) : LambdaBase<Unit>(1), Function1<Any?, Unit> {
    override fun invoke(value: Any?): Unit {
        return when (mode) {
            0 -> {
                if (value as Boolean) {
                    (target as PlayerHolder).player.play()
                }
                Unit
            }

            else -> {
                // Only a successful resource is applied; a null or failed resource, or null data,
                // leaves the fragment unchanged.
                val resource = value as Resource<UpdatedRentalStatus?>?
                if (resource?.isSuccessful == true) {
                    val data = resource.data
                    val activeEpisode = (target as BookDetailFragment)
                    // Every page of the pager hears the activity's rent answer: only the page on
                    // screen (resumed), whose button rented, takes it.
                    if (!activeEpisode.isResumed) return Unit
                    // The active license, the rent history and the concurrent value are each
                    // copied only when non-null, so the content keeps its previous value
                    // otherwise.
                    if (activeEpisode.content != null && data != null) {
                        data.getActiveLicense()?.let {
                            activeEpisode.content?.activeLicense = it
                        }
                        data.getRentHistory()?.let {
                            activeEpisode.content?.rentHistory = it
                        }
                        data.getConcurrent()?.let {
                            activeEpisode.content?.concurrent = it
                        }

                        // The shown count falls back to 0 when no rent history came back; after
                        // that, the rental state is bound again using the licenses for the
                        // returned content type.
                        activeEpisode.binding!!.note6.setText((data.getRentHistory()
                            ?: 0).toString())
                        activeEpisode.memberShelfVm.getLicensesByType(data.contentType).let {
                            activeEpisode.bindRentalState(activeEpisode.content!!, it)
                        }
                    }
                }
                Unit
            }
        }
    }
}
