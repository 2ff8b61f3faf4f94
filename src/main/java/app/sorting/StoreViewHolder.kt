/*
 * Holds a sort row's binding and the listener passed in by StoreSortingAdapter.
 */
package app.sorting

import androidx.recyclerview.widget.RecyclerView
import viewbinding.ItemTextCheckBinding

class StoreViewHolder(
    val binding: ItemTextCheckBinding,
    val listener: StoreSortingAdapter.OnSortSelectedListener
) : RecyclerView.ViewHolder(binding.root)
