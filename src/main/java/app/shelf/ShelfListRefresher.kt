/*
 * Pushes new content into the section row at an adapter position. When no SectionViewHolder is
 * bound there, such as for a row that is not laid out, the update is skipped silently.
 */
package app.shelf

import androidx.recyclerview.widget.RecyclerView

import app.content.SectionViewHolder
import app.content.model.ContentModel

class ShelfListRefresher(
    private val fragment: MemberShelfFragment
) : Function2<Int, List<ContentModel>, Unit> {
    override fun invoke(p1: Int, p2: List<ContentModel>) {
        val recycler = (fragment.binding.listView as RecyclerView)
        val holder =
            recycler.findViewHolderForAdapterPosition(p1) as? SectionViewHolder
        holder?.updateData(p2)
    }
}
