package app.booking.list

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

/** Pull-to-refresh of the booked list reloads the booking shelf from the server. */
class RefreshListener(private val fragment: BookedContentFragment) : SwipeRefreshLayout.OnRefreshListener {
    override fun onRefresh() {
        fragment.bookingVm.showBookingBookShelf()
    }
}
