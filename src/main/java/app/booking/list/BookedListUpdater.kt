/*
 * Applies a shelf response to the fragment's list. A null or unsuccessful response only shows its
 * message, if there is one, as the activity title. A successful response replaces the adapter
 * items with the non-null bookings, newest rentTimestamp first, and redraws the whole list.
 */
package app.booking.list

import app.image.setActivityTitle
import app.model2.GetBookingBookShelfResponseModel

internal class BookedListUpdater(private val fragment: BookedContentFragment) : (GetBookingBookShelfResponseModel?) -> Unit  {

    override fun invoke(shelf: GetBookingBookShelfResponseModel?) {
        if (shelf?.status != true) {
            shelf?.message?.let { fragment.setActivityTitle(it) }
        } else {
            val items = shelf.data?.booking?.filterNotNull()?.toMutableList() ?: arrayListOf()
            val adapter = fragment.bookedContentAdapter
            val list = adapter.items
            try {
                list.clear()
                list.addAll(items.sortedWith(BookingDateComparator()))
                adapter.notifyDataSetChanged()
            } catch (t: Throwable) {
                t.printStackTrace()
            }
        }
    }
}
