package app.filter

import android.os.Parcelable

/**
 * The result callback of SwipeRefreshListFragment.Listener.loadItems: it receives the next page of
 * items for the list.
 */
typealias ListRequest = (items: List<Parcelable>) -> Unit
