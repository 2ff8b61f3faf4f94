/*
 * Dispatches on index to one of three UI reactions. For 0 it toggles loading on a
 * FilteredSearchResultActivity, for 1 it appends a page of license history to a HistoryFragment's
 * adapter, and for any other index it recolours a PodcastDetailsActivity header. The index decides
 * how both sender and activity are cast. A handler must therefore be built with the activity type
 * its index expects and be invoked with the matching sender type, or the unchecked casts fail at
 * runtime.
 */
package app.callbacks

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import androidx.core.graphics.ColorUtils
import app.content.model.ContentModel
import app.history2.HistoryFragment
import app.image.notifyMove
import app.image.setActivityTitle
import app.image.setLightStatusBar
import app.image.setStatusBarColor2
import app.image.toggleLightStatusBar
import app.model2.LicensesHistory
import app.session.Resource
import th.or.evtetix.tkread.features.library.details.podcast.PodcastDetailsActivity
import th.or.evtetix.tkread.features.main.FilteredSearchResultActivity

class ActivityEventHandler3(
    val index: Int,
    val activity: Any
) : (Any?) -> Unit {
    override fun invoke(sender: Any?) {
        when (index) {
            0 -> {
                // sender must be a non-null Boolean. True shows the activity's progress through
                // its static helper, while false only stops the fragment's refresh indicator.
                val isLoading = sender as Boolean
                val act = activity as FilteredSearchResultActivity

                if (isLoading) {
                    FilteredSearchResultActivity.showProgress(act)
                } else {
                    act.fragment.stopRefreshing()
                }
            }
            1 -> {
                // A null resource is ignored and nothing on screen changes.
                val resource = sender as Resource<LicensesHistory>?

                if (resource != null) {
                    // Comparing with true means any result other than true takes the failure
                    // branch.
                    val succeeded = resource.isSuccess() == true
                    val act = activity as HistoryFragment
                    if (succeeded) {
                        val response = resource.data
                        if (response != null) {
                            // Null entries in history are dropped, and a null history list leaves
                            // the adapter untouched.
                            val newBooks = response.history?.filterNotNull()
                            if (newBooks != null) {
                                val adapter = act.historyBookAdapter

                                val oldBooks = adapter.items
                                val oldSize = oldBooks.size

                                // Collect only the new (non-duplicate) items
                                val uniqueNewBooks = ArrayList<ContentModel>()
                                // Duplicates are found with contains, which uses ContentModel
                                // equality against the adapter's existing items only. Two equal
                                // items inside the same new page are therefore both kept. Example:
                                // old [A, B] and new [B, C] give unique [C], so the list becomes
                                // [A, B, C].
                                for (item in newBooks) {
                                    if (!oldBooks.contains(item)) {
                                        uniqueNewBooks.add(item)
                                    }
                                }

                                // The adapter's own item list is mutated in place rather than
                                // replaced.
                                oldBooks.addAll(uniqueNewBooks)

                                // notifyMove receives the size before and after the append; in the
                                // example above that is 2 and 3.
                                adapter.notifyMove(oldSize, oldBooks.size)
                            }
                        }
                    } else {
                        // On failure a non-null message goes to setActivityTitle, and a null
                        // message changes nothing.
                        val msg = resource.message
                        if (msg != null) {
                            act.setActivityTitle(msg)
                        }
                    }
                }
            }
            else -> {
                // sender is a Pair of colour ints: first is the background colour, second is the
                // text colour.
                val pair = sender as Pair<Int, Int>
                val bgColor = pair.first
                val textColor = pair.second

                val act = activity as PodcastDetailsActivity
                val binding = act.binding
                binding.header.invalidate()

                // calculateLuminance returns a value from 0 to 1, and below 0.15 counts as dark.
                // Opaque black gives 0 and takes toggleLightStatusBar, while opaque white gives 1
                // and takes setLightStatusBar.
                if (ColorUtils.calculateLuminance(bgColor) < 0.15f) {
                    toggleLightStatusBar(act)
                } else {
                    setLightStatusBar(act)
                }

                // The status bar takes bgColor whichever branch ran above.
                setStatusBarColor2(act, bgColor)

                binding.apply {
                    coverImage.apply {
                        // SRC_IN fills the drawable's opaque shape with bgColor while keeping its
                        // alpha. SRC_ATOP paints textColor over the background only where the
                        // background already has pixels.
                        drawable.setColorFilter(
                            PorterDuffColorFilter(bgColor, PorterDuff.Mode.SRC_IN)
                        )
                        background.setColorFilter(
                            PorterDuffColorFilter(textColor, PorterDuff.Mode.SRC_ATOP)
                        )
                    }

                    // The header, title and subtitle all use the same colour pair as the cover
                    // tint.
                    headerBackground.setBackgroundColor(bgColor)
                    titleText.setTextColor(textColor)
                    subtitleText.setTextColor(textColor)
                }
            }
        }
    }
}
