/*
 * Delivers an asynchronous result back to a fragment, and caseIndex chooses how the untyped
 * argument is read. With caseIndex 0, the argument is a nullable list of Parcelables for a
 * SwipeRefreshListFragment: the list replaces the fragment's items, the stored layout is
 * reapplied, the active adapter's items are swapped and notified, and the refresh spinner stops.
 * With any other caseIndex, the argument is a nullable Boolean that shows or hides content on a
 * BookDetailsActivity hosting the given BookDetailFragment.
 */
package app.filter

import android.os.Parcelable
import androidx.fragment.app.Fragment
import app.image.notifyMove
import app.library.details2.BookDetailFragment
import app.preferences.AppPreferences
import kotlin.jvm.internal.Lambda
import th.or.evtetix.tkread.features.library.details.book.BookDetailsActivity

/**
 * The cast applied to fragment depends on caseIndex, so the pair must match. Index 0 needs a
 * SwipeRefreshListFragment and any other index needs a BookDetailFragment, or invoke throws
 * ClassCastException.
 */
class FragmentCallback(val caseIndex: Int, val fragment: Fragment) : Function1<Any?, Unit>, Lambda<Unit>(1) {
    override fun invoke(it: Any?) {
        val it2 = fragment

        when(caseIndex) {
            0 -> {
                // Null entries are dropped. A null result skips every update below except stopping
                // the spinner.
                val items = (it as List<Parcelable?>?)?.filterNotNull()

                val fragment = it2 as SwipeRefreshListFragment<Parcelable>
                fragment.apply {
                    if (items != null) {
                        this.items.clear()
                        this.items.addAll(items)

                        // Layout runs after the new items are stored because updateLayoutManager
                        // sizes its spans from that list. A mode other than 0 or 1 applies
                        // nothing.
                        when(AppPreferences.layoutDisplayMode) {
                            0 -> {
                                applyStoredLayout()
                            }
                            1 -> {
                                applyStoredLayoutAndSave()
                            }
                        }

                        when(displayType) {
                            in gridDisplayTypes -> {
                                // Grid positions are offset by one, as in the fragment's own grid
                                // refreshes. With 4 old and 6 new items, notifyMove gets 5 and 7.
                                // Clearing 4 items removes a range of 5 starting at position 1.
                                gridAdapter?.also { gridAdapter ->
                                    when {
                                        items.isEmpty() -> {
                                            val originalSize = gridAdapter.items.size
                                            gridAdapter.items.clear()
                                            gridAdapter.notifyItemRangeRemoved(1, originalSize + 1)
                                        }
                                        else -> {
                                            val dataSize = gridAdapter.items.size
                                            val newDataSize = items.size

                                            gridAdapter.items.clear()
                                            gridAdapter.items.addAll(items)
                                            gridAdapter.notifyMove(dataSize + 1, newDataSize + 1)
                                        }
                                    }

                                }
                            } else -> {
                                // Linear positions start at 0 with no offset, so 4 old and 6 new
                                // items give notifyMove(4, 6).
                                linearAdapter?.also { linearAdapter ->
                                    when {
                                        items.isEmpty() -> {
                                            val originalSize = linearAdapter.items.size
                                            linearAdapter.items.clear()
                                            linearAdapter.notifyItemRangeRemoved(0, originalSize)
                                        }
                                        else -> {
                                            val dataSize = linearAdapter.items.size
                                            val newDataSize = items.size

                                            linearAdapter.items.clear()
                                            linearAdapter.items.addAll(items)
                                            linearAdapter.notifyMove(dataSize, newDataSize)
                                        }
                                    }
                                }
                            }
                        }
                    }

                    swipeRefreshLayout?.isRefreshing = false
                }
            }
            else -> {
                (it as Boolean?)?.let {
                    (it2 as BookDetailFragment).requireActivity().let { activity ->
                        if (activity is BookDetailsActivity) {
                            with(activity) {
                                // True shows content with a null argument and false hides it. A
                                // null result, or a host other than BookDetailsActivity, changes
                                // nothing.
                                if (it) {
                                    showContentIfCurrent(null)
                                } else {
                                    hideContent()
                                }
                            }
                        }
                    }
                }
                return
            }
        }
    }
}
