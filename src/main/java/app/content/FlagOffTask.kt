/*
 * Clears the item's follow status, then rebinds the holder's creator views so they show it.
 */
package app.content

import app.content.model.ContentModel

class FlagOffTask(
    private val owner: BookViewHolder,
    private val item: ContentModel
) : () -> Unit {

    override fun invoke() {
        item.followStatus = false
        owner.bindCreator(item)
    }
}
