/*
 * Replaces the items shown by the SectionViewHolder at the given adapter position, doing nothing
 * when that position has no bound section holder.
 */
package app.shelf

import androidx.recyclerview.widget.RecyclerView

import app.content.SectionViewHolder
import app.content.model.ContentModel

class ShelfListRefresherCopy(
    private val fragment: MemberShelfFragment) : Function2<Int, List<ContentModel>, Unit> {

    override fun invoke(index: Int, items: List<ContentModel>) {
        val lv = (fragment.binding.listView as RecyclerView)
        val vh = lv.findViewHolderForAdapterPosition(index) as? SectionViewHolder
        vh?.updateData(items)
    }
}
