/*
 * Feeds a RecyclerView from a mutable list of follow entries, and shows a single message row when
 * that list is empty. The view type decides which holder onCreateViewHolder builds and which
 * branch onBindViewHolder takes. WritersUpdateHandler refills the list object in place, so it must
 * stay the same instance.
 */
package app.followed

import th.or.evtetix.tkread.R
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.filter.MessageViewHolder
import app.listener.FilterActionListener
import app.model2.FollowedModel
import viewbinding.FrameBinding
import viewbinding.ItemButtonBinding

class FollowedWriterAdapter(
    val writers: ArrayList<FollowedModel.Follow>,
    private val listener: FilterActionListener?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        private const val EMPTY_VIEW_TYPE = 1
        private const val WRITER_VIEW_TYPE = 2
    }

    /**
     * Never below one, so an empty list still yields the message row: 0 entries gives 1, and 3
     * entries give 3.
     */
    override fun getItemCount(): Int = maxOf(1, writers.size)

    override fun getItemViewType(position: Int): Int {
        return if (position == 0 && writers.isEmpty()) {
            EMPTY_VIEW_TYPE
        } else {
            WRITER_VIEW_TYPE
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (getItemViewType(position) == WRITER_VIEW_TYPE) {
            val item = writers[position]
            // The as? casts skip a holder of the wrong type instead of throwing.
            val writerHolder = holder as? WriterViewHolder
            writerHolder?.bind(item)
        } else {
            val noContentMsg = holder.itemView.resources.getString(
                R.string.bookmarks_no_content
            )
            val messageHolder = holder as? MessageViewHolder
            messageHolder?.showMessage(noContentMsg)
        }
    }

    /**
     * Inflating with attachToRoot false lets the RecyclerView attach the row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == EMPTY_VIEW_TYPE) {
            val binding = FrameBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            MessageViewHolder(binding.root)
        } else {
            val binding = ItemButtonBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            WriterViewHolder(binding, listener)
        }
    }
}
