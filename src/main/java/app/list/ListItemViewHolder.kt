package app.list

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.filter.SwipeRefreshListFragment

/** A list row holder that hands its clicks to a SwipeRefreshListFragment.Listener (ItemClickListener's kinds other than 0). */
abstract class ListItemViewHolder(itemView: View, @JvmField val listener: SwipeRefreshListFragment.Listener?) :
    RecyclerView.ViewHolder(itemView)
