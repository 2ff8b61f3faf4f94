package app.sorting

import android.view.View
import app.model2.KeyValuePair
import app.preferences.AppPreferences

/**
 * The check box of a sort option: stores the option's value where RentalPrefs.getStoreSorting
 * reads it (the store-sorting preferences), then reports the row to the sorting sheet.
 */
class StoreItemClickListener(private val holder: StoreViewHolder, private val pair: KeyValuePair?) : View.OnClickListener {
    override fun onClick(v: View?) {
        val context = AppPreferences.context
        context.getSharedPreferences(context.packageName + ".store-sorting", 0).edit()
            .putString("KEY_STORE_SORTING_VALUE", pair?.value).apply()
        holder.listener.onSortSelected(holder.bindingAdapterPosition)
    }
}
