/*
 * Holds one history row's bound child views together with the listener that RentalButtonStyler
 * uses for the rental button.
 */
package app.history2

import app.filter.SwipeRefreshListFragment
import androidx.recyclerview.widget.RecyclerView
import viewbinding2.ItemHistoryBookBinding

class HistoryBookViewHolder(
    val binding: ItemHistoryBookBinding,
    val listener: SwipeRefreshListFragment.Listener
) : RecyclerView.ViewHolder(binding.root)
