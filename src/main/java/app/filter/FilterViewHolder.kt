/*
 * Holds a filter row's controls, which are assigned after construction and may stay null, and the
 * listener that the filter spinners report to.
 */
package app.filter

import android.graphics.Color
import android.view.View
import android.widget.Button
import android.widget.RadioGroup
import android.widget.Spinner
import androidx.recyclerview.widget.RecyclerView
import app.image.parseColorOrNull
import app.preferences.AppPreferences

class FilterViewHolder(
    view: View,
    val listener: SwipeRefreshListFragment.Listener,
) : RecyclerView.ViewHolder(view) {
    var categorySpinner: Spinner? = null
    var subcategorySpinner: Spinner? = null
    var resetButton: Button? = null
    var filterButton: Button? = null
    var titleText: Button? = null
    var sortGroup: RadioGroup? = null
    var applyButton: Button? = null
    
    /**
     * Read once per holder; a preference that does not parse gives black.
     */
    val rentColor: Int = AppPreferences.getString("pref_color_rent_button").parseColorOrNull() ?: Color.BLACK
}
