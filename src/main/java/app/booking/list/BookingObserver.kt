/*
 * Reacts to LiveData values in one of two ways chosen by kind: kind 0 handles a reschedule result
 * for a BookedContentFragment, and any other kind handles a license list for a
 * MemberShelfFragment. For a reschedule result, success sets a fixed title and reloads the booking
 * shelf through the fragment's bookingVm, and failure shows the response message as the title. In
 * both cases bookingResult is then reset to null, which this observer ignores. A non-empty license
 * list becomes a sorted section inserted into the shelf adapter and is cached, while an empty list
 * removes any existing license-book section.
 */
package app.booking.list

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import app.R
import app.audiobook2.License
import app.image.setActivityTitle
import app.cache.LicenseCache
import app.model.SectionItem
import app.model2.RescheduleQueueResponse
import app.shelf.ReverseRentTimestampComparatorG
import app.content.SectionAdapter
import app.shelf.MemberShelfFragment
import app.shelf.MemberShelfViewModel

/**
 * The fragment and viewModel passed in must match kind, since each branch casts them and throws
 * ClassCastException on a mismatch.
 */
internal class BookingObserver(
    private val `fragment`: Fragment,
    private val `viewModel`: ViewModel,
    private val kind: Int
) : Function1<Any?, Unit> {
    public override fun invoke(p1: Any?): Unit {
        when (this.kind) {
            0 -> {
                // A value of any other type throws here; a null value passes the cast and is
                // skipped below.
                p1 as RescheduleQueueResponse?
                if (p1 != null) {
                    // Comparing with true makes a null status count as a failure.
                    val succeeded = p1.status == true
                    val bookedFragment = `fragment` as BookedContentFragment
                    if (succeeded) {
                        bookedFragment.setActivityTitle(title = "เลื่อนคิวแล้วเรียบร้อย")
                        bookedFragment.bookingVm.showBookingBookShelf()
                    } else {
                        bookedFragment.setActivityTitle(title = p1.message.toString())
                    }
                    (this.viewModel as BookingViewModel).bookingResult.postValue(null)
                }
            }
            else -> {
                // Because of erasure, this cast only checks that the value is a List; a wrong
                // element type fails later, when the elements are used.
                p1 as List<License>?
                if (p1 != null) {
                    val bookFragment = `fragment` as MemberShelfFragment
                    if (p1.isNotEmpty()) {
                        val title = bookFragment.getString(R.string.book_in_your_shelf)
                        val totalSize = (this.viewModel as MemberShelfViewModel).totalSize
                        val titleInfo =
                            bookFragment.formatLicenseExpiry(totalSize.value)

                        var sectionType = "STYLE_LICENSE_BOOK"
                        // The section lists licenses in ReverseRentTimestampComparatorG order, not in the
                        // order received.
                        val data = p1.sortedWith(ReverseRentTimestampComparatorG())
                            .map { licenseItem -> licenseItem.toEntity() }
                        val sectionItem = SectionItem(
                            sectionTitle = title,
                            sectionSubtitle = titleInfo,
                            sectionData = data,
                            sectionType = sectionType,
                            displayType = "STYLE_LICENSE_BOOK",
                        )
                        val sectionAdapter = bookFragment.adapter
                        SectionAdapter.insertBookItem(sectionAdapter, sectionItem)

                        totalSize.value?.let { bookFragment.addBookSection(it) }
                        // The cache receives the list in the order it arrived, not the sorted
                        // copy.
                        LicenseCache.cacheItems(p1)
                    } else {
                        val sectionAdapter = bookFragment.adapter
                        // This is the adapter's own list, so it is changed in place, and each
                        // removal must be followed by notifyItemRemoved at the same position to
                        // keep the view in step.
                        val entities = sectionAdapter.items
                        try {
                            val sectionTypes = entities
                                .map { it.sectionType }
                            // The bounds check on the next line guards against a negative or
                            // out-of-range index.
                            val bookSectionIndex = SectionAdapter.indexOfBookSection(ArrayList(sectionTypes))
                            if (bookSectionIndex >= 0 && bookSectionIndex < entities.size) {
                                val bookSection = entities.getOrNull(bookSectionIndex)
                                // An entry is removed only if the one at that index really is the
                                // license-book section.
                                if (bookSection?.sectionType == "STYLE_LICENSE_BOOK") {
                                    // เก็บ index ไว้ก่อน
                                    val index = bookSectionIndex
                                    entities.removeAt(bookSectionIndex)
                                    sectionAdapter.notifyItemRemoved(index)
                                }
                            }
                        } catch (ex: Throwable) {
                            // Any failure is printed, and the adapter list is left as it was.
                            ex.printStackTrace()
                        }
                    }
                }
            }
        }
    }
}
