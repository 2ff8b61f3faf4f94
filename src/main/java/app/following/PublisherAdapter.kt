/*
 * Adapter for the followed publishers that shows a single message row when the list is empty. The
 * publishers list is shared: PublishersUpdateHandler replaces its contents in place and then calls
 * notifyDataSetChanged.
 */
package app.following

import th.or.evtetix.tkread.R
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.filter.MessageViewHolder
import app.listener.FilterActionListener
import app.model2.FollowedModel
import kotlin.math.max
import viewbinding.FrameBinding
import viewbinding.ItemButtonBinding

class PublisherAdapter(
    val publishers: ArrayList<FollowedModel.Follow>,
    private val listener: FilterActionListener,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Type of the no-data message row, used only at position 0 of an empty list.
     */
    private val headerViewType = 1
    private val itemViewType = 2

    override fun getItemCount(): Int {
        // There is always at least one row: 0 publishers give 1 message row, while 3 publishers
        // give 3 item rows.
        return max(1, publishers.size)
    }

    override fun getItemViewType(position: Int): Int {
        return if (position == 0 && publishers.isEmpty()) headerViewType else itemViewType
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewType = getItemViewType(position)
        if (viewType == itemViewType) {
            val publisher = publishers[position]
            (holder as? FollowingViewHolder)?.bind(publisher)
        } else {
            val context = holder.itemView.context
            val noDataMsg = context.getString(R.string.no_data_publishers)
            (holder as? MessageViewHolder)?.showMessage(noDataMsg)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == headerViewType) {
            val binding = FrameBinding.inflate(LayoutInflater.from(parent.context), parent)
            return MessageViewHolder(binding.getRoot())
        }
        val binding = ItemButtonBinding.inflate(LayoutInflater.from(parent.context), parent)
        return FollowingViewHolder(binding, listener)
    }
}
