/*
 * Holds a row's view binding plus the owning fragment, and adds no behaviour.
 */
package app.sleeptimer

import androidx.recyclerview.widget.RecyclerView
import viewbinding.ItemTwoTextBinding

class TimerViewHolder(
    val binding: ItemTwoTextBinding,
    val listener: SleepTimerFragment
) : RecyclerView.ViewHolder(binding.root) {

}
