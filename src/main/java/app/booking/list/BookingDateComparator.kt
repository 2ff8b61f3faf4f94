package app.booking.list

import app.content.model.ContentModel
import java.util.Comparator

/**
 * Orders booking items by booking date in descending order.
 */
class BookingDateComparator : Comparator<ContentModel> {
    override fun compare(o1: ContentModel, o2: ContentModel): Int {
        // The swapped arguments put the newest booking first. compareValues ranks null below any
        // date, so items without a date sort last.
        return compareValues(o2.rentTimestamp, o1.rentTimestamp)
    }
}
