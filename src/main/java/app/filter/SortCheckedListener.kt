package app.filter

import android.widget.RadioGroup
import th.or.evtetix.tkread.R

/**
 * The filter header's rent/free radio group. The rent-able button reaches the listener through
 * onFiltersCleared, which stores "RentAble", and the free button through onRefreshRequested, which
 * stores "RentUnable"; both hosts then reload the list.
 */
class SortCheckedListener(
    val holder: FilterViewHolder,
) : RadioGroup.OnCheckedChangeListener {

    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        when (checkedId) {
            R.id.rbRentAble -> holder.listener.onFiltersCleared()
            R.id.rbFree -> holder.listener.onRefreshRequested()
        }
    }
}
