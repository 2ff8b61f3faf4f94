/*
 * Row holder whose fragment and binding FollowAdapter assigns immediately after constructing it.
 */
package app.following2

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import viewbinding2.ToggleTextBinding

class FollowViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    lateinit var listener: FollowingFragment
    lateinit var binding: ToggleTextBinding
}
