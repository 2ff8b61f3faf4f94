/*
 * Holds one category filter row and the SearchEventManager that receives its events.
 */
package app.search2

import androidx.recyclerview.widget.RecyclerView
import viewbinding.ItemCheckBinding

class CategoryViewHolder(
    internal val binding: ItemCheckBinding,
    @JvmField
    internal val listener: SearchEventManager) :
    RecyclerView.ViewHolder(binding.root) {
    companion object {
        /**
         * The list order sets the row positions. The first part of each pair is the shown label
         * and the second is the filter value.
         */
        val categories: List<Pair<String, String>> =
            listOf(
                Pair("ทั้งหมด", "all"),
                Pair("อีบุ๊ก", "ebook"),
                Pair("นิตยสาร", "magazine"),
                Pair("หนังสือเสียง", "audioBook"),
                Pair("วิดีโอ", "video")
            )
    }
}
