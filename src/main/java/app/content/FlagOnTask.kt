/*
 * Sets the item's follow status, then rebinds the holder's creator views so they show it.
 */
package app.content

import app.content.model.ContentModel

class FlagOnTask(
    private val owner: BookViewHolder,
    private val item: ContentModel
) : () -> Unit {

    override fun invoke() {
        item.followStatus = true
        owner.bindCreator(item)
    }
}
